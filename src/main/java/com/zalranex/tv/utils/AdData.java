/*
 * Holds one ad's display data and sends its show, completion and click reports. setAdResponse
 * reads an AdEntity and fills the fields by its adType, choosing an image URL, a page URL or HTML
 * and the display Type. show, completion and click pass the manager's HTTP manager to the stored
 * entity's report methods, and do nothing until an entity is set.
 */
package com.zalranex.tv.utils;

import com.zalranex.tvs.entity.AdEntity;

public class AdData {

	private Type type = Type.ADImg;
	private String imgUrl;
	private String htmlurl;
	private String parameter;
	private int time;
	private String newHtml;
	private byte[] imgBytes;
	private String imgTag;
	private int isFirstShow = 0;
	private boolean json = false;
	/**
	 * Only setType sets this, for ADVideo, and nothing clears it, so it stays true even if the
	 * type changes later; show reads it to choose playReport over showReport.
	 */
	private boolean video = false;

	@SuppressWarnings("all")
	public boolean isVideo(){
		return video;
	}

	@SuppressWarnings("all")
	public boolean isJson(){
		return json;
	}

	public void setJson(boolean json){
		this.json = json;
	}

	public void show(IManager manager) {
		if(adResponse == null) return;
		if (!video) {
			adResponse.showReport(manager.getHttpManager());
		} else {
			adResponse.playReport(manager.getHttpManager());
		}
	}

	public void completion(IManager manager) {
		if(adResponse == null) return;
		adResponse.playEndReport(manager.getHttpManager());
	}

	public void click(IManager manager) {
		if(adResponse == null) return;
		adResponse.clickReport(manager.getHttpManager());
	}

	/**
	 * Zero or a negative value counts as unset, and 15 is stored back in its place, so a missing
	 * showTime from setAdResponse reads as 15.
	 */
	public int getTime() {
		if (time <= 0) {
			time = 15;
		}
		return time;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setHtmlurl(String url) {
		this.htmlurl = url;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Writing this public field directly skips setAdResponse, so type, imgUrl and the other fields
	 * stay as they were.
	 */
	public AdEntity adResponse;

	public enum Type {
		/**
		 * The codes do not follow declaration order; getType returns the code, not ordinal().
		 */
		ADImg(0), ADHtml(2), ADVideo(4), RecommendImg(1), ADURL(3), GIF(5);
		private int type;

		Type(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

	}

	public AdEntity getAdResponse() {
		return adResponse;
	}

	public void setAdResponse(AdEntity adResponse) {
		// A null entity is ignored, and the earlier entity and fields are kept.
		if(null == adResponse) return;
		this.adResponse = adResponse;
		int adtp = adResponse.adType;
		setTime(adResponse.showTime);
		// For adType 4 the img tag and URL are stored only when both are found, but newHtml and
		// ADHtml are set either way.
		if(adtp == 4){
			String imgs = adResponse.adm;
			String imgTag = PreloadUtil.getImgTagHTML(imgs);
			if(imgTag != null){
				String imgUrl = PreloadUtil.getImgUrlBuyImgTag(imgTag);
				if(imgUrl != null){
					setImgTag(imgTag);
					setImgUrl(imgUrl);
				}
			}
			setNewHtml(adResponse.adm);
			setType(Type.ADHtml);
		}else if(adtp == 0){
			// adType 0 keeps the type already set, which is ADImg on a new object.
			setImgUrl(adResponse.adm);
		}else if(adtp == 6){
			setHtmlurl(adResponse.adm);
			setType(Type.ADURL);
		}else if(adtp == 3){
			setImgUrl(adResponse.adm);
			setType(Type.ADVideo);
		}else if(adtp == 11){
			// adType 11 puts adm into the src of an image on a fixed page; any other adType sets
			// only the entity and the time.
			setNewHtml("<html><body bgcolor='#f3f3f3'><div align=center><img src='"+adResponse.adm+"'/></div></body></html>");
			setType(Type.ADHtml);
		}
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (Type.ADVideo == type) {
			this.video = true;
		}
		this.type = type;
	}

	public byte[] getImgBytes() {
		return imgBytes;
	}

	public void setImgBytes(byte[] imgBytes) {
		this.imgBytes = imgBytes;
	}

	public int getIsFirstShow() {
		return isFirstShow;
	}

	public void setIsFirstShow(int isFirstShow) {
		this.isFirstShow = isFirstShow;
	}

	public String getNewHtml() {
		return newHtml;
	}

	public void setNewHtml(String newHtml) {
		this.newHtml = newHtml;
	}

	public String getImgTag() {
		return imgTag;
	}

	public void setImgTag(String imgTag) {
		this.imgTag = imgTag;
	}
}
