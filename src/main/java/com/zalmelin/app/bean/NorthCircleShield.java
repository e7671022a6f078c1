/*
 * Groups the things a user can shield: one user, one book, and five tag kinds (role, origin, cp,
 * tag and hint). Every field is null until it is set. The user and book use the inner classes
 * below, while the tag kinds use separate Tag types.
 */
package com.zalmelin.app.bean;

public class NorthCircleShield {

    private NorthCircleShieldUser user;
    private NorthCircleShieldBook book;
    private TagRole role;
    private TagOrigin origin;
    private TagCp cp;
    private TagTag tag;
    private TagHint hint;

    public NorthCircleShieldBook getBook() {
        return book;
    }

    public void setBook(NorthCircleShieldBook book) {
        this.book = book;
    }

    public TagOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(TagOrigin origin) {
        this.origin = origin;
    }

    public TagCp getCp() {
        return cp;
    }

    public void setCp(TagCp cp) {
        this.cp = cp;
    }

    public TagTag getTag() {
        return tag;
    }

    public void setTag(TagTag tag) {
        this.tag = tag;
    }

    public TagHint getHint() {
        return hint;
    }

    public void setHint(TagHint hint) {
        this.hint = hint;
    }

    public TagRole getRole() {
        return role;
    }

    public void setRole(TagRole role) {
        this.role = role;
    }

    public NorthCircleShieldUser getUser() {
        return user;
    }

    public void setUser(NorthCircleShieldUser user) {
        this.user = user;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing NorthCircleShield. It
     * identifies a user by a string uid and a nickname.
     */
    public class NorthCircleShieldUser {
        private String uid;
        private String nickname;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Also non-static. It identifies a book by a string bid plus its display name.
     */
    public class NorthCircleShieldBook {
        private String bid;
        private String name;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
