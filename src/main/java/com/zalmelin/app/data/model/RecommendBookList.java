/*
 * Represents a named recommended book list with its id and books. parseBookList builds it from
 * JSON, and it travels between Android components as a Parcelable. Each element of the JSON books
 * array becomes an OldBook through OldBookDao.parseNewBook. The Parcel form writes name, blid and
 * the book list in that order, and the Parcel constructor reads them back in the same order.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendBookList implements Parcelable {

    /**
     * name : string,
     * blid: string,
     * books：[]
     */

    private String name;
    private String blid;
    private List<OldBook> books;

    public RecommendBookList() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBlid() {
        return blid;
    }

    public void setBlid(String blid) {
        this.blid = blid;
    }

    public List<OldBook> getBooks() {
        return books;
    }

    public void setBooks(List<OldBook> books) {
        this.books = books;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.blid);
        // The books are written through OldBook's own Parcelable code, so the read side must use
        // OldBook.CREATOR, as the constructor below does.
        dest.writeTypedList(this.books);
    }

    protected RecommendBookList(Parcel in) {
        this.name = in.readString();
        this.blid = in.readString();
        this.books = in.createTypedArrayList(OldBook.CREATOR);
    }

    public static final Creator<RecommendBookList> CREATOR = new Creator<RecommendBookList>() {
        @Override
        public RecommendBookList createFromParcel(Parcel source) {
            return new RecommendBookList(source);
        }

        @Override
        public RecommendBookList[] newArray(int size) {
            return new RecommendBookList[size];
        }
    };

    /**
     * Missing name or blid keys yield empty strings. The book list comes straight from
     * JsonArrayParser.parseJsonArray run over the books array.
     */
    public static RecommendBookList parseBookList(JSONObject jsonObject) {
        RecommendBookList recommendBookList = new RecommendBookList();
        String name = JsonParser.getStringValueByKey(jsonObject, "name", "");
        String blid = JsonParser.getStringValueByKey(jsonObject, "blid", "");
        JSONArray books = JsonParser.getJsonArrayByKey(jsonObject, "books");
        // The anonymous parser supplies only the step for each element; the walk over the array
        // comes from JsonArrayParser.
        List<OldBook> bookList = new JsonArrayParser<OldBook>() {
            @Override
            public OldBook parse(JSONObject jsonObject) {
                return OldBookDao.parseNewBook(jsonObject);
            }
        }.parseJsonArray(books);
        recommendBookList.setName(name);
        recommendBookList.setBlid(blid);
        recommendBookList.setBooks(bookList);
        return recommendBookList;
    }
}
