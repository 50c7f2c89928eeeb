/*
 * Holds the login answer that AppClient reads back from SPUtils and casts to this type. Both this
 * class and the nested user are Serializable because Java serialization needs every object in the
 * stored graph to be. The two lists hold string entries for the official accounts.
 */
package com.cyrenix.project_base.http.bean;

import java.io.Serializable;
import java.util.List;

/** The login answer: the user and the official accounts (customer service, assistants). */
public class YxUserInfo implements Serializable {

    private YxuserBean yxuser;
    private List<String> serviceList;
    private List<String> assistantList;

    public YxuserBean getYxuser() {
        return yxuser;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public List<String> getAssistantList() {
        return assistantList;
    }

    /**
     * Only setPayPwd, isOpenAccount, isBindingAli, alinickname and wxOpenid have setters; every
     * other field keeps the value it was built with.
     */
    public static class YxuserBean implements Serializable {
        private int id;
        private String accid, token, salt, phone, name;
        private boolean setPayPwd;
        /** 1 = real-name verified. */
        private int isOpenAccount;
        private int isBindingAli;
        private String alinickname, encryptAccid, address_book_status, wxOpenid;

        public int getId() {
            return id;
        }

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }

        public String getSalt() {
            return salt;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public boolean isSetPayPwd() {
            return setPayPwd;
        }

        /**
         * Writes the field that isSetPayPwd reads.
         */
        public void setIsSetPayPwd(boolean setPayPwd) {
            this.setPayPwd = setPayPwd;
        }

        public int getIsOpenAccount() {
            return isOpenAccount;
        }

        public void setIsOpenAccount(int isOpenAccount) {
            this.isOpenAccount = isOpenAccount;
        }

        public int getIsBindingAli() {
            return isBindingAli;
        }

        public void setIsBindingAli(int isBindingAli) {
            this.isBindingAli = isBindingAli;
        }

        public String getAlinickname() {
            return alinickname;
        }

        public void setAlinickname(String alinickname) {
            this.alinickname = alinickname;
        }

        public String getWxOpenid() {
            return wxOpenid;
        }

        public void setWxOpenid(String wxOpenid) {
            this.wxOpenid = wxOpenid;
        }

        public String getEncryptAccid() {
            return encryptAccid;
        }

        public String getAddress_book_status() {
            return address_book_status;
        }
    }
}
