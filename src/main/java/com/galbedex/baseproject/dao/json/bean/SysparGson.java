/*
 * Serializable bean for one system parameter record: protected fields with getters and setters,
 * plus a raw pars string that getValueFromPar searches by text. The search logic matches
 * PiazzaSocialChatGson.getValueFromPar line for line, so the two return the same result for the
 * same pars and name.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class SysparGson  implements Serializable {
	
	

	private static final long serialVersionUID = 73303426609212L;
	protected Integer sysparId;
    protected String type;
	protected String defaultValue;
	protected String relatingType;
    /**
     * numb and defaultValue are strings; any numeric meaning is left to the caller.
     */
    protected String numb;
    /** 参数名称  */
    protected String name;
    /** 排序 */
    protected Integer seq;
    /** 说明  */
    protected String msg;

    /** 其他属性 */
    protected String attStr;

    private String pars;

	public Integer getSysparId() {
		return sysparId;
	}

	public void setSysparId(Integer sysparId) {
		this.sysparId = sysparId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumb() {
		return numb;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getRelatingType() {
		return relatingType;
	}

	public void setRelatingType(String relatingType) {
		this.relatingType = relatingType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getAttStr() {
		return attStr;
	}

	public void setAttStr(String attStr) {
		this.attStr = attStr;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

    public String getPars() {
        return pars;
    }

    public void setPars(String pars) {
        this.pars = pars;
    }

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

    /**
     * 解析pars中的参数
     * @param name 参数的key
     * @return  参数的val
     */
    public String getValueFromPar(String  name){
        // A null pars or a name absent from it returns null; otherwise the first occurrence is
        // used, even when it sits inside a longer key.
        if(pars!=null && pars.contains(name)){
            int index = pars.indexOf(name) +name.length();
            String value = pars.substring(index);
            // The value runs from just after the name to the next '=' or to the end: pars
            // "p1a=p2b" with name "p1" gives index 2, rest "a=p2b", cut at 1, giving "a"; with
            // name "p2" it gives index 6 and "b".
            if (value.contains("=")) {
                index = value.indexOf("=");
                value = value.substring(0, index);
            }
            return value;
        }
        return  null;
    }
}
