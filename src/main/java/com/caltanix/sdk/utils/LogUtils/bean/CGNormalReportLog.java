/*
 * Builds a log bean in one pass: the Builder gathers tag, module, level, report format and
 * optional context fields, and build hands it to the private constructor, which copies them and
 * fills mJsonObject once. Changing the Builder afterwards does not alter a bean already built.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

public class CGNormalReportLog extends CGBaseLogBean {

    private CGNormalReportLog(Builder builder) {
        super(builder.tag, builder.module);
        // Level, type and logs are set before fillJson so the JSON carries them; a null log type
        // becomes "", the value that marks a bean as not reported.
        logLevel = builder.logLevel.name();
        type = builder.logType == null ? "" : builder.logType.name();
        logs = builder.logs == null ? "" : builder.logs;
        fillJson();
        // Optional fields the Builder left null are skipped by put and add no keys.
        put("method_name", builder.methodName);
        put("e_tag", builder.eTag);
        put("event_params", builder.eventParams);
        put("current_state", builder.currentState);
        // Zero is the unset default and is left out, so an error code of 0 never appears in the
        // report.
        if (builder.errorCode != 0) {
            put("error_code", builder.errorCode);
        }
    }

    public static class Builder {
        private final String tag;
        private String module;
        /**
         * Level defaults to d; logType stays null unless set, as CGLogUtil.setBuilder sets it to
         * rum.
         */
        private CGLog.LogLevel logLevel = CGLog.LogLevel.d;
        private CGLog.LogType logType;
        private String logs;
        private String methodName;
        private String eTag;
        private String eventParams;
        private String currentState;
        private int errorCode;

        public Builder(String tag, String module) {
            this.tag = tag;
            this.module = module;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder logType(CGLog.LogType logType) {
            this.logType = logType;
            return this;
        }

        public Builder logs(String logs) {
            this.logs = logs;
            return this;
        }

        public Builder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public Builder eTag(String eTag) {
            this.eTag = eTag;
            return this;
        }

        public Builder eventParams(String eventParams) {
            this.eventParams = eventParams;
            return this;
        }

        public Builder currentState(String currentState) {
            this.currentState = currentState;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public CGNormalReportLog build() {
            return new CGNormalReportLog(this);
        }
    }
}
