/*
 * Holds one of the user's own comments: the community post id it belongs to, an image, the
 * author's name and the text. The int id is set-only, so communityId is the value to read when
 * linking back to the post.
 */
package cn.zenlalio.yinhuatang.dao;

/**
 * 我的评论
 */
public class EvaluationDao {
	private int id;
	private String communityId;
	private String img;
	private String userName;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
