/*
 * Serializable, read-only newspaper entry with a title, picture address, link and abstract; the
 * fixed serialVersionUID keeps stored copies readable while the fields stay compatible.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 报纸条目: 标题, 图片 (null 时无图), 链接, 摘要.
 */
public class NewsPaperItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String pic;
	private String link;
	private String absContent;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}

	public String getAbsContent() {
		return absContent;
	}
}
