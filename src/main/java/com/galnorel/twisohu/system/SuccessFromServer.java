/*
 * Keeps the most recent statuses and comments from the server in two LRU caches keyed by id,
 * behind an eagerly created singleton. The put*Id methods store an id with a null value, so a
 * later get returns null for it, and the get result alone does not show whether the object is
 * missing. Status and comment caches are independent, so each has its own limit.
 */
package com.galnorel.twisohu.system;

import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.utils.LRUCache;

/**
 * 
 * 记录最近从服务端获取的status和comment，最多保留5条。
 * 
 */

public class SuccessFromServer {
	private static SuccessFromServer mSuccessFromServer=new SuccessFromServer();
	
	private SuccessFromServer(){};
	
	public static SuccessFromServer getInstance(){
		return mSuccessFromServer;
	}
	
	/**
	 * Passed as the capacity of each cache separately.
	 */
	private static final int MAX_SIZE = 5;
	
	
	
	/**
	 * Status ID列表
	 */
	private LRUCache<String, Status> statusListFromServer = new LRUCache<String, Status>(MAX_SIZE);
	
	/**
	 * 添加status id
	 * 
	 * @param id
	 */
	public void putStatusId(String id){
		
		// Records the id with no object; putStatus can later store the status under the same id.
		statusListFromServer.put(id, null);
	}
	
	public void putStatus(String id,Status status){
		statusListFromServer.put(id, status);
	}
	
	public Status getStatus(String id){
		return statusListFromServer.get(id);
	}
	
	/**
	 * 移除status id
	 * 
	 * @param id
	 */
	public void removeStatus(String id) {
		statusListFromServer.remove(id);
	}
	
	/**
	 * Comment ID列表
	 */
	private LRUCache<String, Comment> commentListFromServer = new LRUCache<String, Comment>(MAX_SIZE);
	
	/**
	 * 添加comment id
	 * 
	 * @param id
	 */
	public void putCommentId(String id){
		
		// Same null-value marker as putStatusId, for comments.
		commentListFromServer.put(id, null);
	}
	
	public void putComment(String id,Comment comment){
		commentListFromServer.put(id, comment);
	}
	
	public Comment getComment(String id){
		return commentListFromServer.get(id);
	}
	
	/**
	 * 移除comment id
	 * 
	 * @param id
	 */
	public void removeComment(String id) {
		commentListFromServer.remove(id);
	}
}
