/*
 * Holds int request codes, with one nested class per feature; the topic codes run from 0x4201 to
 * 0x4209 and from 0x020A to 0x020D, and the friend code is 0x5201.
 */
package com.lordavex.mobile.qixin.discovery.util;

public class ReqFlag {

    //outlineFlag
    public static class TopicReqFlag{
        public static final int getFirstFiveTopic  = 0x4201;
        public static final int getAllTopic        = 0x4202;
        public static final int getSearchTopic     = 0x4203;
        public static final int getConcernTopic    = 0x4204;
        public static final int getHotTopic        = 0x4203;
        public static final int getCurrentTopic    = 0x4205;
        public static final int getDetailTopic     = 0x4206;
        public static final int updFollowState     = 0x4207;
        public static final int getPersonInfo      = 0x4208;
        public static final int remarkPraiseState  = 0x4209;

        //评论相关
        public static final int commentTopic       = 0x020A;
        public static final int replyTopic         = 0x020B;
        public static final int deleteReply       = 0x020C;
        public static final int topicUp            = 0x020D;
    }


    //moment
    public static class FriendReqFlag{
        /**
         * The friend range starts at 0x5201, so its code differs from every TopicReqFlag value.
         */
        public static final int getPersonalPage = 0x5201;
    }
}
