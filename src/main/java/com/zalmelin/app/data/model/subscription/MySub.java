/*
 * Holds one subscribed sub-board and passes it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order. The
 * two role objects and sub_detail are not part of the parcel, so an instance rebuilt through
 * CREATOR has them null. Several getters normalise missing values: sub_type, subscribe and audit
 * come back as empty strings, icon falls back to cover, and getSub_detail turns the loosely typed
 * sub_detail into a list of strings.
 */
package com.zalmelin.app.data.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelin.app.data.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MySub implements Parcelable {
    private String sbid;    //子板块ID
    private String cpid;    //社团ID
    private String roid;    //角色ID
    private String oid;     //原作ID
    private String hid;     //阵营ID
    private String tid;     //账号ID
    private String name;    //子板块名称
    private String sub_type;
    private SubRole top_role;        //主角
    private SubRole bot_role;        //电灯泡
    private String author;
    private String cover;
    private String banner;  //Banner地址
    private String all_member;
    private String crossover;   //跨界C位
    private String des;         //Banner介绍
    private String area;
    private String origin_name; //原作名称Tag
    private String origin_icon; //原作Icon
    private String icon;    //Icon地址, 无时用Cover填充
    private String sex;
    private String type;
    private boolean isSelected;
    /**
     * Declared as Object because it may hold either a single String or a list; getSub_detail
     * converts the String form to an ArrayList in place.
     */
    private Object sub_detail;  //原作标签
    private String subscribe;
    private String audit;
    private int fans;   //粉丝数量
    private int books;  //书籍数量
    private int ntype;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
     * added at the same position in the other, or every later value shifts into the wrong field.
     */
    protected MySub(Parcel in) {
        sbid = in.readString();
        cpid = in.readString();
        roid = in.readString();
        oid = in.readString();
        hid = in.readString();
        tid = in.readString();
        name = in.readString();
        sub_type = in.readString();
        author = in.readString();
        cover = in.readString();
        banner = in.readString();
        all_member = in.readString();
        crossover = in.readString();
        des = in.readString();
        area = in.readString();
        origin_name = in.readString();
        origin_icon = in.readString();
        icon = in.readString();
        sex = in.readString();
        type = in.readString();
        // The boolean travels as one byte, nonzero meaning true, matching the 1 or 0 written by
        // writeToParcel.
        isSelected = in.readByte() != 0;
        subscribe = in.readString();
        audit = in.readString();
        fans = in.readInt();
        books = in.readInt();
        ntype = in.readInt();
    }

    /**
     * Required by the Parcelable contract; the platform uses it to rebuild single instances and
     * arrays of MySub from a Parcel.
     */
    public static final Creator<MySub> CREATOR = new Creator<MySub>() {
        @Override
        public MySub createFromParcel(Parcel in) {
            return new MySub(in);
        }

        @Override
        public MySub[] newArray(int size) {
            return new MySub[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sbid);
        dest.writeString(cpid);
        dest.writeString(roid);
        dest.writeString(oid);
        dest.writeString(hid);
        dest.writeString(tid);
        dest.writeString(name);
        dest.writeString(sub_type);
        dest.writeString(author);
        dest.writeString(cover);
        dest.writeString(banner);
        dest.writeString(all_member);
        dest.writeString(crossover);
        dest.writeString(des);
        dest.writeString(area);
        dest.writeString(origin_name);
        dest.writeString(origin_icon);
        dest.writeString(icon);
        dest.writeString(sex);
        dest.writeString(type);
        // Parcel is written here without a boolean method, so true is stored as 1 and false as 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(subscribe);
        dest.writeString(audit);
        dest.writeInt(fans);
        dest.writeInt(books);
        dest.writeInt(ntype);
    }

    /**
     * Being a non-static inner class, a SubRole can only be constructed with an enclosing MySub
     * instance.
     */
    public class SubRole {
        private String roid;        //角色ID
        private String name;        //角色名称
        private String icon;
        // 角色性别
        private String sex;

        public String getRoid() {
            return roid;
        }

        public void setRoid(String roid) {
            this.roid = roid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRoid() {
        return roid;
    }

    public void setRoid(String roid) {
        this.roid = roid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSub_type() {
         // Null or empty gives ""; otherwise the concatenation yields a string equal to sub_type,
         // so "2" stays "2".
         return TextUtils.isEmpty(sub_type) ? "" : "" + sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public SubRole getTop_role() {
        return top_role;
    }

    public void setTop_role(SubRole top_role) {
        this.top_role = top_role;
    }

    public SubRole getBot_role() {
        return bot_role;
    }

    public void setBot_role(SubRole bot_role) {
        this.bot_role = bot_role;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getAll_member() {
        return all_member;
    }

    public void setAll_member(String all_member) {
        this.all_member = all_member;
    }

    public String getCrossover() {
        return crossover;
    }

    public void setCrossover(String crossover) {
        this.crossover = crossover;
    }

    public String getDescription() {
        return des;
    }

    public void setDescription(String des) {
        this.des = des;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIcon() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to cover, which may
        // itself be null.
        return  TextUtils.isEmpty(icon) ? cover : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<String> getSub_detail() {
        // A null field gives a new empty list on each call and stays null, so items added to that
        // returned list are not kept.
        if (sub_detail == null) {
            return new ArrayList<>();
        }
        try {
            // A lone String is wrapped, for example "tag" becomes ["tag"], and stored back so
            // later calls return that same list without wrapping again.
            if (sub_detail instanceof String) {
                LogUtil.e("SUBDEBUG","还有类型为String的数据???? " + sub_detail);
                ArrayList<String> tags = new ArrayList<>();
                tags.add((String)sub_detail);
                sub_detail = tags;
                LogUtil.e("SUBDEBUG","转变成ArrayList " + sub_detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An ArrayList is returned itself, not copied, so a caller changing it changes this
        // object; any other type, including a List that is not an ArrayList, gives a fresh empty
        // list.
        if (sub_detail instanceof ArrayList) {
            return (ArrayList<String>) sub_detail;
        } else {
            return new ArrayList<>();
        }
    }

    public String getOrigin_name() {
        return origin_name;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    /**
     * With a List argument Java picks this overload over the Object one at compile time; both
     * store into the same field.
     */
    public void setSub_detail(List<String> sub_detail) {
        this.sub_detail = sub_detail;
    }


    public String getSbid() {
        return sbid;
    }

    public void setSbid(String sbid) {
        this.sbid = sbid;
    }

    public String getSubscribe() {
        // Null or empty gives "", so callers can compare the result without a null check.
        return TextUtils.isEmpty(subscribe) ? "" : subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudit() {
        // Same normalisation as getSubscribe: null or empty becomes "".
        return TextUtils.isEmpty(audit) ? "" : audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    /**
     * Accepts any value, such as a raw String, which getSub_detail later coerces into a list.
     */
    public void setSub_detail(Object sub_detail) {
        this.sub_detail = sub_detail;
    }

    public String getOrigin_icon() {
        return origin_icon;
    }

    public void setOrigin_icon(String origin_icon) {
        this.origin_icon = origin_icon;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getBooks() {
        return books;
    }

    public void setBooks(int books) {
        this.books = books;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }
}
