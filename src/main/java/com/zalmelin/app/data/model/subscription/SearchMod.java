/*
 * Gson fills the private fields by reflection from matching JSON keys, since there are no setters
 * or constructors, so names such as origin_name and top_role must match the response exactly. A
 * key missing from the JSON leaves its list or value null, so callers must null-check what the
 * getters return; unknown keys are ignored.
 */
package com.zalmelin.app.data.model.subscription;

import java.io.Serializable;
import java.util.List;

/**
 * A tag search result, read with Gson: matching origins, CPs, roles, hints and tags.
 */
public class SearchMod implements Serializable {
    private List<OriginBean> origin;
    private List<CpBean> cp;
    private List<RoleBean> role;
    private List<HintBean> hint;
    private List<TagBean> tag;

    public List<OriginBean> getOrigin() {
        return origin;
    }

    public List<CpBean> getCp() {
        return cp;
    }

    public List<RoleBean> getRole() {
        return role;
    }

    public List<HintBean> getHint() {
        return hint;
    }

    public List<TagBean> getTag() {
        return tag;
    }

    /**
     * Origin entry: id, name and cover strings exactly as sent, each null if absent.
     */
    public static class OriginBean implements Serializable {
        private String oid;
        private String name;
        private String cover;

        public String getOid() {
            return oid;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * CP entry; top_role and bot_role are nested objects, each read only for its icon, and either
     * may be null.
     */
    public static class CpBean implements Serializable {
        private String cpid;
        private String name;
        private String origin_name;
        private TopRoleBean top_role;
        private BotRoleBean bot_role;

        public String getCpid() {
            return cpid;
        }

        public String getName() {
            return name;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public TopRoleBean getTop_role() {
            return top_role;
        }

        public BotRoleBean getBot_role() {
            return bot_role;
        }

        /**
         * Built from the top_role object; only the icon key is read.
         */
        public static class TopRoleBean implements Serializable {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }

        /**
         * Built from the bot_role object, with the same single icon key as TopRoleBean.
         */
        public static class BotRoleBean implements Serializable {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }

    /**
     * Role entry; sex is the raw string from the JSON, neither parsed nor checked here.
     */
    public static class RoleBean implements Serializable {
        private String roid;
        private String name;
        private String origin_name;
        private String icon;
        private String sex;

        public String getRoid() {
            return roid;
        }

        public String getName() {
            return name;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSex() {
            return sex;
        }
    }

    /**
     * Hint entry with its hid id and the name, origin name and cover strings.
     */
    public static class HintBean implements Serializable {
        private String hid;
        private String name;
        private String origin_name;
        private String cover;

        public String getHid() {
            return hid;
        }

        public String getName() {
            return name;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * Tag entry; type is a free string that is never compared against any set of values here.
     */
    public static class TagBean implements Serializable {
        private String tid;
        private String name;
        private String type;

        public String getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
