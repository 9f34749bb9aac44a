package com.galvera.client.qdcweb.js.view;

public class DialogJSBean {

    /** The dialog a page asks for: a title and up to three buttons. */
    public static class RequestBean {
        public String title;
        public String positive;
        public String neutral;
        public String negative;
        public boolean cancelable;
    }

    /** The label of the button that was tapped. */
    public static class ResultBean {
        public String label;

        public ResultBean(String label) {
            this.label = label;
        }
    }
}
