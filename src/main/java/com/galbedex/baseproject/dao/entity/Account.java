/*
 * ORMLite entity stored in table db_account. Each @DatabaseField becomes a column named after its
 * field, and the class is Serializable, so an instance can be put into an Intent or Bundle.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_account")
public class Account implements Serializable {

    /**
     * Local row key that ORMLite assigns on create and writes back into this field; it is separate
     * from cashaccountId.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    /**
     * Has a getter but no setter here, like bankTypeId.
     */
    @DatabaseField
    private Integer cashaccountId;
    @DatabaseField
    private int accountType;
    @DatabaseField
    private String banknumber;
    @DatabaseField
    private String name;
    /**
     * Stored as an int flag, so an account that never had it set reads 0.
     */
    @DatabaseField
    private int isdefault;
    @DatabaseField
    private String phonenumber;
    @DatabaseField
    private String remarks;
    @DatabaseField
    private int bankTypeId;

    public Integer getCashaccountId() {
        return cashaccountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getBanknumber() {
        return banknumber;
    }

    public void setBanknumber(String banknumber) {
        this.banknumber = banknumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getBankTypeId() {
        return bankTypeId;
    }
}
