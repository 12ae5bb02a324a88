/*
 * Read-only set of four int insets that can only be created through the nested Builder, because
 * the constructor is private.
 */
package app.core;

public class Padding {
	
	private int left;
	private int top;
	private int right;
	private int bottom;
	
	private Padding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getRight() {
		return right;
	}
	
	public int getBottom() {
		return bottom;
	}
	
	/**
	 * Each setter returns the builder for chaining. Any side that is not set stays 0. build can be
	 * called repeatedly, and each call gives a separate Padding with the current values.
	 */
	public static class Builder {
		private int left;
		private int top;
		private int right;
		private int bottom;
		
		public Builder setLeft(int left) {
			this.left = left;
			return this;
		}
		
		public Builder setTop(int top) {
			this.top = top;
			return this;
		}
		
		public Builder setRight(int right) {
			this.right = right;
			return this;
		}
		
		public Builder setBottom(int bottom) {
			this.bottom = bottom;
			return this;
		}
		
		public Padding build() {
			return new Padding(left, top, right, bottom);
		}
	}
}
