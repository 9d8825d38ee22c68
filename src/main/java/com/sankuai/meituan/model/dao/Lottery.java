/*
 * Plain data holder with seventeen fields. Every field is a boxed type or a String, so any of them
 * can be null when unknown, unlike primitive fields, which would default to 0. The no-argument and
 * id-only constructors leave the remaining fields null, and the full constructor sets them all at
 * once.
 */
package com.sankuai.meituan.model.dao;

public class Lottery {

	private Long id;

	private String title;

	private Long time;

	private String source;

	private String opturl;

	private Long did;

	private Long code;

	private String opt;

	private String imgurl;

	private Long poiid;

	private Integer status;

	private Integer type;

	private String lotterytime;

	/**
	 * Kept as a nullable Integer rather than a boolean, so null, 0 and other values stay distinct;
	 * the same holds for iswin and isusefreecard.
	 */
	private Integer isrun;
	
	private Integer iswin;
	
	private Integer isusefreecard;
	
	private Integer winnum;

	/**
	 * Declared as primitive int while type is an Integer, so comparing the two unboxes type and
	 * throws NullPointerException when type is null.
	 */
	public static final int TYPE_TASTE = 1;
	
	public static final int TYPE_THING = 4;
	
	public Lottery() {
	}

	public Lottery(Long id) {
		this.id = id;
	}

	/**
	 * Parameters follow field declaration order; several adjacent parameters share a type (did,
	 * code are Long; status, type are Integer), so swapping two of them compiles without error and
	 * stores values in the wrong fields.
	 */
	public Lottery(Long id, String title, Long time, String source,
			String opturl, Long did, Long code, String opt, String imgurl,
			Long poiid, Integer status, Integer type, String lotterytime,
			Integer isrun, Integer iswin, Integer isusefreecard, Integer winnum) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.source = source;
		this.opturl = opturl;
		this.did = did;
		this.code = code;
		this.opt = opt;
		this.imgurl = imgurl;
		this.poiid = poiid;
		this.status = status;
		this.type = type;
		this.lotterytime = lotterytime;
		this.isrun = isrun;
		this.iswin = iswin;
		this.isusefreecard = isusefreecard;
		this.winnum = winnum;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOpturl() {
		return opturl;
	}

	public void setOpturl(String opturl) {
		this.opturl = opturl;
	}

	public Long getDid() {
		return did;
	}

	public void setDid(Long did) {
		this.did = did;
	}

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public Long getPoiid() {
		return poiid;
	}

	public void setPoiid(Long poiid) {
		this.poiid = poiid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getLotterytime() {
		return lotterytime;
	}

	public void setLotterytime(String lotterytime) {
		this.lotterytime = lotterytime;
	}

	public Integer getIsrun() {
		return isrun;
	}

	public void setIsrun(Integer isrun) {
		this.isrun = isrun;
	}

	public Integer getIswin() {
		return iswin;
	}

	public void setIswin(Integer iswin) {
		this.iswin = iswin;
	}

	public Integer getIsusefreecard() {
		return isusefreecard;
	}

	public void setIsusefreecard(Integer isusefreecard) {
		this.isusefreecard = isusefreecard;
	}

	public Integer getWinnum() {
		return winnum;
	}

	/**
	 * Setters store the given value as is, including null, with no range check.
	 */
	public void setWinnum(Integer winnum) {
		this.winnum = winnum;
	}

}
