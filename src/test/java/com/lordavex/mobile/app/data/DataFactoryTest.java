package com.lordavex.mobile.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The res_code / res_msg / res_data envelope: parsed into a Body and written back. */
@RunWith(RobolectricTestRunner.class)
public class DataFactoryTest {

    @Test
    public void aJsonEnvelopeIsParsedAndWrittenBack() throws Exception {
        String response = "{\"res_code\":0,\"res_msg\":\"成功\",\"res_data\":"
                + "{\"desc\":\"用户列表\",\"comp\":\"list\",\"data\":\"[{\\\"id\\\":\\\"10001\\\"}]\"}}";

        Body body = DataFactory.parse(response, DataFactory.DATA_MODE_JSON);

        assertEquals(0, body.getResCode());
        assertEquals("成功", body.getResMsg());
        assertEquals("用户列表", body.getResData().getDesc());
        assertEquals("list", body.getResData().getComp());
        assertEquals("[{\"id\":\"10001\"}]", body.getResData().getData());

        JSONObject written = new JSONObject(DataFactory.write(body, DataFactory.DATA_MODE_JSON));
        assertEquals(0, written.getInt("res_code"));
        assertEquals("成功", written.getString("res_msg"));
        assertEquals("list", written.getJSONObject("res_data").getString("comp"));
        assertEquals("[{\"id\":\"10001\"}]", written.getJSONObject("res_data").getString("data"));
    }

    @Test
    public void anXmlEnvelopeIsParsedAndWrittenBack() {
        String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body><res_code>0</res_code><res_msg>成功</res_msg>"
                + "<res_data><desc>用户列表</desc><comp>list</comp><data>a &lt; b &amp; \"c\"</data></res_data></body>";

        Body body = DataFactory.parse(response, DataFactory.DATA_MODE_XML);

        assertEquals(0, body.getResCode());
        assertEquals("成功", body.getResMsg());
        assertEquals("用户列表", body.getResData().getDesc());
        assertEquals("a < b & \"c\"", body.getResData().getData());

        Body again = DataFactory.parse(DataFactory.write(body, DataFactory.DATA_MODE_XML), DataFactory.DATA_MODE_XML);
        assertEquals("成功", again.getResMsg());
        assertEquals("list", again.getResData().getComp());
        assertEquals("a < b & \"c\"", again.getResData().getData());
    }

    @Test
    public void aResponseWithoutTheEnvelopeGivesNoBody() {
        assertNull(DataFactory.parse("{\"CODE\":\"0\",\"DATA\":{}}", DataFactory.DATA_MODE_JSON));
        assertNull(DataFactory.parse("not json", DataFactory.DATA_MODE_JSON));
        assertNull(DataFactory.parse("<body><res_msg>成功</res_msg></body>", DataFactory.DATA_MODE_XML));
        assertNull(DataFactory.parse("<body><res_code>ok</res_code><res_msg>成功</res_msg></body>", DataFactory.DATA_MODE_XML));
        assertNull(DataFactory.parse("<body><res_code>0</res_code><res_msg>成功</res_msg>", DataFactory.DATA_MODE_XML));
    }
}
