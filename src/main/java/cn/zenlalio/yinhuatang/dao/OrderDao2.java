/*
 * Describes a whole order: its id, type, recipient name, phone and address, count, price and total
 * money, plus two item collections. Items can be carried as OrderDao3 rows or as CartDao rows. The
 * class keeps the two independently and never converts one into the other.
 */
package cn.zenlalio.yinhuatang.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class OrderDao2 {
	private String orderId;
	private String type;
	private String sendee;
	private String phoneNumber;
	private String address;
	private String count;
	private String proPrice;
	/**
	 * Can be set but not read back from this class.
	 */
	private String totalMoney;
	/**
	 * Order lines as OrderDao3, stored by reference exactly as given.
	 */
	private List<OrderDao3> list;
	/**
	 * Declared as ArrayList rather than List, and CartDao is Parcelable, so this list can go
	 * straight into an Intent as a parcelable array list.
	 */
	private ArrayList<CartDao> cartDaos;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSendee() {
		return sendee;
	}

	public void setSendee(String sendee) {
		this.sendee = sendee;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getProPrice() {
		return proPrice;
	}

	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public List<OrderDao3> getList() {
		return list;
	}

	public void setList(List<OrderDao3> list) {
		this.list = list;
	}

	public ArrayList<CartDao> getCartDaos() {
		return cartDaos;
	}

	public void setCartDaos(ArrayList<CartDao> cartDaos) {
		this.cartDaos = cartDaos;
	}
}
