/*
 * Holds a response that carries a status code, a message and a payload made of a count and a list
 * of items, each with a title, a link, a start date and two image strings. The code and message
 * accessors required by AbsRequestData read and write the private fields below.
 */
package com.quavivik.normandy.data.apimodel.bell;

import com.quavivik.android.common.apiframework.AbsRequestData;

import java.util.List;

public class BellRequestData extends AbsRequestData {
	public BellData getValue() {
		return Value;
	}

	public void setValue(BellData value) {
		Value = value;
	}

	/**
	 * Code starts at -1 and Message at an empty string, so a response whose fields were never
	 * filled reports code -1 rather than 0.
	 */
	private int Code = -1;
	private String Message = "";
	private BellData Value;

	public static class BellItem {
		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getImg1() {
			return Img1;
		}

		public void setImg1(String img1) {
			Img1 = img1;
		}

		public String getImg2() {
			return Img2;
		}

		public void setImg2(String img2) {
			Img2 = img2;
		}

		private String Title;
		private String url;
		private String startDate;
		private String Img1, Img2;
	}

	public static class BellData {
		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<BellItem> getList() {
			return list;
		}

		public void setList(List<BellItem> list) {
			this.list = list;
		}

		private int count;
		private List<BellItem> list;
	}

	@Override
	public int getCode() {
		return Code;
	}

	@Override
	public void setCode(int code) {
		Code = code;
	}

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String msg) {
		Message = msg;
	}
}
