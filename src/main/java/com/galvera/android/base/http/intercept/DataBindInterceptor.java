package com.galvera.android.base.http.intercept;

/**
 * Looks at a response body before it is bound to its type; it may consume the answer or replace
 * the body.
 */
public interface DataBindInterceptor {
    InterceptResult intercept(String url, Object params, String body);

    class InterceptResult {
        private final boolean intercept;
        private final String result;

        public InterceptResult(boolean intercept, String result) {
            this.intercept = intercept;
            this.result = result;
        }

        public boolean isIntercept() {
            return intercept;
        }

        public String getResult() {
            return result;
        }
    }
}
