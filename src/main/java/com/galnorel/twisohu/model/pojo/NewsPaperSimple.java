/*
 * Past issue with a term id and a title. equals and hashCode use only termId and handle null, so
 * two entries with the same term id but different titles count as one.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 往期报纸: 期号和标题. 期号相同即为同一期 (本地缓存按期号清理).
 */
public class NewsPaperSimple {
	private String termId;
	private String title;

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NewsPaperSimple
				&& (termId == null ? ((NewsPaperSimple) o).termId == null : termId.equals(((NewsPaperSimple) o).termId));
	}

	@Override
	public int hashCode() {
		return termId == null ? 0 : termId.hashCode();
	}
}
