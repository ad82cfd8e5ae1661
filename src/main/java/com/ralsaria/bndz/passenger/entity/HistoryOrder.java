/*
 * Holds one past order as a serializable bean: price, service count, order number, state name,
 * pickup and drop-off descriptions, timestamps, car and driver details, and evaluation fields.
 * Every method is a plain getter or setter except getDriver_true_name, which reduces the stored
 * name to its first character plus 师傅 and keeps that result in the field. The snake_case field
 * names are kept as they are, matching the key names listed in the field comment.
 */
package com.ralsaria.bndz.passenger.entity;

import java.io.Serializable;

public class HistoryOrder implements Serializable {
	/**
	 * Fixed so that Java serialization does not compute an identifier from the class layout;
	 * changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7378148223605830627L;

	/**
	 * "cost_price": 价格
	 * "driver_all_total" : 服务完成次数
	 */
	private double cost_price;
	private int driver_all_total;
	private String cname;
	private int id;
	private String no;
	private String type_name;
	private String category_name;
	private String state_name;
	private String src_desc;// 上车详细地址
	private String dst_desc;// 下车详细地址
	private String create_timestamp;// 创建时间
	private String vie_timestamp;

	private String car_license_no;// 车牌号码；
	private String driver_true_name;// 司机信息：司机姓名
	private String driver_phone;// 司机电话
	/**
	 * evaluation_points and evaluate are ints, so a value that was never set reads as 0.
	 */
	private int evaluation_points;// 司机评分
	private String evaluation_content;// 司机评语
	private int evaluate;// 用户评价；

	public double getCost_price() {
		return cost_price;
	}

	public void setCost_price(double cost_price) {
		this.cost_price = cost_price;
	}

	public int getDriver_all_total() {
		return driver_all_total;
	}

	public void setDriver_all_total(int driver_all_total) {
		this.driver_all_total = driver_all_total;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	public String getSrc_desc() {
		return src_desc;
	}

	public void setSrc_desc(String src_desc) {
		this.src_desc = src_desc;
	}

	public String getDst_desc() {
		return dst_desc;
	}

	public void setDst_desc(String dst_desc) {
		this.dst_desc = dst_desc;
	}

	public String getCreate_timestamp() {
		return create_timestamp;
	}

	public void setCreate_timestamp(String create_timestamp) {
		this.create_timestamp = create_timestamp;
	}

	public String getVie_timestamp() {
		return vie_timestamp;
	}

	public void setVie_timestamp(String vie_timestamp) {
		this.vie_timestamp = vie_timestamp;
	}

	public String getCar_license_no() {
		return car_license_no;
	}

	public void setCar_license_no(String car_license_no) {
		this.car_license_no = car_license_no;
	}

	// 取姓氏加"师傅"，结果会写回字段
	public String getDriver_true_name() {
		// A null name is returned as null, and an empty one becomes just 师傅.
		if (driver_true_name != null) {
			if (driver_true_name.length() > 1) {
				// Only the first character is kept, e.g. 王小明 gives 王师傅; a later call on 王师傅 again
				// keeps 王 and returns 王师傅, so repeated reads give the same text.
				driver_true_name = driver_true_name.substring(0, 1);
			}
			driver_true_name += "师傅";
		}
		return driver_true_name;
	}

	/**
	 * Stores the raw name; the next getter call shortens it again.
	 */
	public void setDriver_true_name(String driver_true_name) {
		this.driver_true_name = driver_true_name;
	}

	public String getDriver_phone() {
		return driver_phone;
	}

	public void setDriver_phone(String driver_phone) {
		this.driver_phone = driver_phone;
	}

	public int getEvaluation_points() {
		return evaluation_points;
	}

	public void setEvaluation_points(int evaluation_points) {
		this.evaluation_points = evaluation_points;
	}

	public String getEvaluation_content() {
		return evaluation_content;
	}

	public void setEvaluation_content(String evaluation_content) {
		this.evaluation_content = evaluation_content;
	}

	public int getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int evaluate) {
		this.evaluate = evaluate;
	}

}
