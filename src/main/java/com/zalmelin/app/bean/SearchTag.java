/*
 * Search result that can hold a cp, role, hint, origin and tag entry at once. The fields are
 * independent, and any not set stay null. SearchTag and each nested bean declared here implement
 * Serializable, so the whole graph can be passed with Java serialization. RoleBean and OriginBean
 * also implement Parcelable: RoleBean writes its own fields and then its origin through
 * writeParcelable, which runs OriginBean.writeToParcel, and each Parcel constructor reads back in
 * the same order. CpBean links two roles through top and bot, each carrying its own OriginBean.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.data.model.Tag;

import java.io.Serializable;

/**
 * Only cp, role and tag have setters; hint and origin can only be read.
 */
public class SearchTag implements Serializable {

    private CpBean cp;
    private RoleBean role;
    private HintBean hint;
    /**
     * This top-level origin is a separate object from the origin inside role or inside cp's top
     * and bot, and nothing here keeps them in step.
     */
    private OriginBean origin;
    private Tag tag;

    public CpBean getCp() {
        return cp;
    }

    public void setCp(CpBean cp) {
        this.cp = cp;
    }

    public RoleBean getRole() {
        return role;
    }

    public void setRole(RoleBean role) {
        this.role = role;
    }

    public HintBean getHint() {
        return hint;
    }

    public OriginBean getOrigin() {
        return origin;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * A pairing entry with its own id, name, keyword, crossover and description, int tagType and
     * tagCount values, and the two roles in top and bot.
     */
    public static class CpBean implements Serializable {

        private String id;
        private String name;
        private String keyword;
        private String crossover;
        private String description;
        private int tagType;
        private int tagCount;
        /**
         * top and bot are CpRoleBean, a slimmer role with only id, icon and origin, not the full
         * RoleBean.
         */
        private CpRoleBean top;
        private CpRoleBean bot;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getCrossover() {
            return crossover;
        }

        public String getDescription() {
            return description;
        }

        public int getTagType() {
            return tagType;
        }

        public int getTagCount() {
            return tagCount;
        }

        public CpRoleBean getTop() {
            return top;
        }

        public CpRoleBean getBot() {
            return bot;
        }

        /**
         * Nested inside CpBean, its origin field is the SearchTag.OriginBean type. It is
         * Serializable only, not Parcelable.
         */
        public static class CpRoleBean implements Serializable {

            private String id;
            private String icon;
            private OriginBean origin;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public OriginBean getOrigin() {
                return origin;
            }
        }
    }

    /**
     * Both interfaces are implemented, so either Java serialization or Android parceling can carry
     * a role. The two paths are separate, and only parceling goes through writeToParcel and
     * CREATOR.
     */
    public static class RoleBean implements Serializable, Parcelable {

        private String id;
        private String name;
        private String sex;
        private String oid;
        private String origin_name;
        private String icon;
        private String description;
        private int tagType;
        private int tagCount;
        private OriginBean origin;

        public String getId() {
            return id;
        }

        /**
         * Unlike the other nested beans, RoleBean has setters for id, name, sex, oid and
         * origin_name, so a caller can build one field by field. icon, description, tagType,
         * tagCount and origin stay read-only.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public void setOrigin_name(String origin_name) {
            this.origin_name = origin_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public int getTagType() {
            return tagType;
        }

        public int getTagCount() {
            return tagCount;
        }

        public OriginBean getOrigin() {
            return origin;
        }

        /**
         * Leaves every field null or 0, including origin.
         */
        public RoleBean() {
        }

        @Override
        public int describeContents() {
            // 0 because a role holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.sex);
            dest.writeString(this.oid);
            dest.writeString(this.origin_name);
            dest.writeString(this.icon);
            dest.writeString(this.description);
            dest.writeInt(this.tagType);
            dest.writeInt(this.tagCount);
            // writeParcelable records the object's class name before its data, or a null marker
            // when origin is null, so readParcelable can rebuild it or return null.
            dest.writeParcelable(this.origin, flags);
        }

        /**
         * Reads the nine plain fields in the order writeToParcel wrote them, then origin last.
         * Moving a field in only one of the two methods shifts every later read.
         */
        protected RoleBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.sex = in.readString();
            this.oid = in.readString();
            this.origin_name = in.readString();
            this.icon = in.readString();
            this.description = in.readString();
            this.tagType = in.readInt();
            this.tagCount = in.readInt();
            // Passing OriginBean's class loader lets the Parcel find the class named by
            // writeParcelable and use its CREATOR.
            this.origin = in.readParcelable(OriginBean.class.getClassLoader());
        }

        /**
         * Static CREATOR that Android uses to rebuild RoleBean objects and arrays; OriginBean's
         * own CREATOR handles the nested origin.
         */
        public static final Creator<RoleBean> CREATOR = new Creator<RoleBean>() {
            @Override
            public RoleBean createFromParcel(Parcel source) {
                return new RoleBean(source);
            }

            @Override
            public RoleBean[] newArray(int size) {
                return new RoleBean[size];
            }
        };
    }

    /**
     * Same fields as RoleBean minus sex and origin, read-only and Serializable only.
     */
    public static class HintBean implements Serializable {

        private String id;
        private String name;
        private String oid;
        private String origin_name;
        private String icon;
        private String description;
        private int tagType;
        private int tagCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOid() {
            return oid;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public int getTagType() {
            return tagType;
        }

        public int getTagCount() {
            return tagCount;
        }
    }

    /**
     * Leaf of the graph with only plain fields, so its parcel form is four Strings followed by two
     * ints and no nested objects.
     */
    public static class OriginBean implements Serializable, Parcelable {

        private String id;
        private String name;
        private String icon;
        private String description;
        private int tagType;
        private int tagCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public int getTagType() {
            return tagType;
        }

        public int getTagCount() {
            return tagCount;
        }

        public OriginBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.description);
            dest.writeInt(this.tagType);
            dest.writeInt(this.tagCount);
        }

        /**
         * Reads in write order: id, name, icon, description, tagType, tagCount.
         */
        protected OriginBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.icon = in.readString();
            this.description = in.readString();
            this.tagType = in.readInt();
            this.tagCount = in.readInt();
        }

        /**
         * Static CREATOR that Android uses to rebuild OriginBean objects, including the origin
         * nested in a parceled RoleBean.
         */
        public static final Creator<OriginBean> CREATOR = new Creator<OriginBean>() {
            @Override
            public OriginBean createFromParcel(Parcel source) {
                return new OriginBean(source);
            }

            @Override
            public OriginBean[] newArray(int size) {
                return new OriginBean[size];
            }
        };
    }
}
