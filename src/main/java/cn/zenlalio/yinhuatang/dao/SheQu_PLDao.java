/*
 * Holds one comment on a community post: commenter name, avatar, text and date, all as strings.
 * The id is set-only, so it cannot be read back from this class.
 */
package cn.zenlalio.yinhuatang.dao;

/** 社区帖子的一条评论 */
public class SheQu_PLDao {
	private String id, user_name, user_head, user_content, user_date;

	public void setId(String id) { this.id = id; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public String getUser_head() { return user_head; }
	public void setUser_head(String user_head) { this.user_head = user_head; }
	public String getUser_content() { return user_content; }
	public void setUser_content(String user_content) { this.user_content = user_content; }
	public String getUser_date() { return user_date; }
	public void setUser_date(String user_date) { this.user_date = user_date; }
}
