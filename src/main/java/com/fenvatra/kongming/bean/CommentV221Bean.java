/*
 * Adds a nickname to the fields inherited from CommentBean, and wraps a list of such comments with
 * a minid; both are read from JSON with Gson.
 */
package com.fenvatra.kongming.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CommentV221Bean extends CommentBean{

    /**
     * Defaults to empty, so a reply without nickname leaves it empty rather than null.
     */
    public String nickname = "";

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public static CommentV221Bean parse(String jsonStr){
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, CommentV221Bean.class);
    }

    /**
     * Does not extend BaseBean; minid starts at -1 and comments at an empty list. Because the
     * list's element type is CommentV221Bean, Gson builds each entry as that subclass and reads
     * nickname for each one.
     */
    public static class CommentListV221Bean{
        public int minid = -1;
        public ArrayList<CommentV221Bean> comments = new ArrayList<CommentV221Bean>();
        public int getMinid() {
            return minid;
        }
        public void setMinid(int minid) {
            this.minid = minid;
        }
        public ArrayList<CommentV221Bean> getComments() {
            return comments;
        }
        public void setComments(ArrayList<CommentV221Bean> comments) {
            this.comments = comments;
        }

        public String toJson(){
            Gson gson = new Gson();
            String json = gson.toJson(this);

            return json;
        }

        public static CommentListV221Bean  parse(String jsonStr){
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, CommentListV221Bean.class);
        }

    }

}
