package com.lordavex.mobile.app.net.cer.base;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 只信任给定证书的https连接工厂,并校验主机名(与HttpsGetTools一致)
 */
public class TrustCertainHostNameFactory extends SSLSocketFactory {

    public TrustCertainHostNameFactory(KeyStore trustStore) throws Exception {
        super(trustStore);
    }

    /**
     * 由证书数据流创建连接工厂
     * @param certInputStream X.509证书数据流
     */
    public static TrustCertainHostNameFactory getDefault(InputStream certInputStream)
            throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca = cf.generateCertificate(certInputStream);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        return new TrustCertainHostNameFactory(keyStore);
    }
}
