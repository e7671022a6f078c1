/*
 * Wraps a single UserReadConfigBean that holds one user's reading display settings. The wrapper is
 * null until setUserReadConfig is called.
 */
package com.zalmelin.app.bean;

/**
 * 功能描述：获取阅读配置封装
 */
public class ReadConfig {

    private UserReadConfigBean UserReadConfig;

    public UserReadConfigBean getUserReadConfig() {
        return UserReadConfig;
    }

    public void setUserReadConfig(UserReadConfigBean UserReadConfig) {
        this.UserReadConfig = UserReadConfig;
    }

    /**
     * This is a static nested class, so it can be created without a ReadConfig. It holds string id
     * and uid values plus three int settings (show_size, deleted and show_mark). The int settings
     * default to 0 when they are never set.
     */
    public static class UserReadConfigBean {
        private String id;
        private String uid;
        private int show_size;
        private int deleted;
        private int show_mark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getShow_size() {
            return show_size;
        }

        public void setShow_size(int show_size) {
            this.show_size = show_size;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getShow_mark() {
            return show_mark;
        }

        public void setShow_mark(int show_mark) {
            this.show_mark = show_mark;
        }
    }
}
