/*
 * Carries one community post for a list row: author avatar and name, date, text, star count,
 * comment count, distance and user status, plus a list of strings. Every scalar is a string, so
 * any arithmetic on stars, counts or distance needs the caller to parse it first.
 */
package cn.zenlalio.yinhuatang.dao;

import java.util.List;

/** 社区列表中的一条帖子 */
public class MoreEvalutednSheQuDao {
	/**
	 * All ten values are held exactly as set; userId can be set but not read back.
	 */
	private String id, userId, user_img_url, user_name, date, evaluted_content, numberOfStars,
			commentCounts, distance, userStatus;
	/**
	 * This flag can only be set, since the class has no getter for it.
	 */
	private boolean ischeck;
	/**
	 * Held by reference: setList stores the caller's list and getList returns that same list, so
	 * changes on either side are shared.
	 */
	private List<String> list;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUser_img_url() { return user_img_url; }
	public void setUser_img_url(String user_img_url) { this.user_img_url = user_img_url; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getEvaluted_content() { return evaluted_content; }
	public void setEvaluted_content(String evaluted_content) { this.evaluted_content = evaluted_content; }
	public String getNumberOfStars() { return numberOfStars; }
	public void setNumberOfStars(String numberOfStars) { this.numberOfStars = numberOfStars; }
	public String getCommentCounts() { return commentCounts; }
	public void setCommentCounts(String commentCounts) { this.commentCounts = commentCounts; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getUserStatus() { return userStatus; }
	public void setUserStatus(String userStatus) { this.userStatus = userStatus; }
	public void setIscheck(boolean ischeck) { this.ischeck = ischeck; }
	public List<String> getList() { return list; }
	public void setList(List<String> list) { this.list = list; }
}
