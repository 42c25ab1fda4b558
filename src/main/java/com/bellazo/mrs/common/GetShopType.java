/*
 * Maps shop-type codes from the backend to Chinese labels and back, using the same five pairs in
 * both methods. Input that matches no pair yields an empty string, and null input throws
 * NullPointerException because equals is called on it.
 */
package com.bellazo.mrs.common;

public class GetShopType {
	/**
	 * 将后台获取的商铺类型转成汉字
	 * @param shopType
	 * @return
	 */
	public static String getShopType(String shopType){
		String shopTypeValue="";
		if(shopType.equals("11")){
			shopTypeValue="果蔬生鲜";
		}else if(shopType.equals("12")){
			shopTypeValue="美食外卖";
		}else if(shopType.equals("13")){
			shopTypeValue="生活服务";
		}else if(shopType.equals("14")){
			shopTypeValue="快递物流";
		}else if(shopType.equals("10")){
			shopTypeValue="其他";
		}
		return shopTypeValue;
	}
	/**
	 * 将汉字转换成对应值
	 * @param shopType
	 * @return
	 */
	public static String setShopType(String shopType){
		String shopTypeValue="";
		// Keep these pairs in step with getShopType.
		if(shopType.equals("果蔬生鲜")){
			shopTypeValue="11";
		}else if(shopType.equals("美食外卖")){
			shopTypeValue="12";
		}else if(shopType.equals("生活服务")){
			shopTypeValue="13";
		}else if(shopType.equals("快递物流")){
			shopTypeValue="14";
		}else if(shopType.equals("其他")){
			shopTypeValue="10";
		}
		return shopTypeValue;
	}
}
