/*
 * Keeps each user's drafts as one serialized List<Draft> file under DRAFTDIR, named by the
 * whoWrite value. Changes follow read, modify, save: the list is read from the file, edited,
 * written back, and the new size is pushed to the observed User as its draft count.
 * readDraftListFromFile sets the shared lastReadFailed flag, which add and update check right
 * after reading so a failed read does not overwrite the stored drafts. Image files for drafts are
 * deleted on background threads, independently of the list update.
 */
package com.galnorel.twisohu.utils;

import android.os.Environment;

import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Draft;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 草稿箱文件处理相关工具类
 */
public class DraftUtil {
   
    
    /**
     * Computed when the class loads, so Application.getInstance() must already be available the
     * first time DraftUtil is touched.
     */
    public final static String DRAFTDIR = Environment.getDataDirectory() + "/data/"
                                                + Application.getInstance().getPackageName()
                                                + "/allDraft/";
    
    
    public static List<Integer> draftIdList = new ArrayList<Integer>();
    
    // 最近一次读取草稿文件是否因内存不足而失败
    private static boolean lastReadFailed = false;
    
    /**
     * 将草稿列表序列化并保存到文件中
     * 
     * @param statusList
     */
    public static void saveDraftListToFile(String whoWrite ,List<Draft> statusList) {
        
        // 如果传进来的是null,是为了删除整个草稿箱
        List<Draft> temp;
        // A null list is saved as an empty one, which clears that user's draft file.
        if(statusList == null){
            temp = new ArrayList<Draft>();
        } else {
            temp = statusList;
        }
        FileUtil.saveSerObjectToFile(temp , DRAFTDIR+whoWrite);
    }
    
    
    
   

    // 按草稿id倒序排序的比较器
    private final static Comparator<Draft> cjzComparator = new Comparator<Draft>() {

        public int compare(Draft object1, Draft object2) {
            
            // Descending by id: compare(3, 7) gives 4, so the draft with id 7 comes first.
            return  object2.getId() - object1.getId();
        }
    };
    
    
    /**
    * 从文件系统中取出序列化的草稿列表
    * 
    * @param whoWrite
    * @return
    */
    public static List<Draft> readDraftListFromFile(String whoWrite) {
       
        List<Draft> mList = new ArrayList<Draft>();
       
       Object obj = null;
       // Reset on every read so an earlier failure does not block later writes.
       lastReadFailed = false;
       try {
           obj = FileUtil.readSerObjectFromFile(DRAFTDIR+whoWrite);
       } catch (OutOfMemoryError e) {//草稿箱内容太多,请清理
           // On running out of memory obj stays null, so the method returns an empty list and
           // callers see the flag set.
           lastReadFailed = true;
           SToast.ToastShort("草稿箱内容太多,请清理内存后重试");
       }
        // Anything that is not an ArrayList is ignored and the empty list is returned.
        if (obj != null && obj instanceof ArrayList<?>) {
            mList =  (List<Draft>)obj;
        }
        
        // 按id倒序排序
        Collections.sort(mList, cjzComparator);
        return mList;
    }
    
    /**
     * 删除所有的草稿
     */
    public static void deleteAllDraft(String whoWrite){
        
        List<Draft> draftList = new ArrayList<Draft>();
        
        //把草稿箱中所有的草稿删除
        new Thread(new Runnable() {
            @Override
            public void run() {
                
                // Removes the whole image-processing directory on a new thread; the empty list is
                // saved below without waiting for it.
                File oldPic = new File(ImageCacheNameUtil.getImageProcessDir());
                FileUtil.delete(oldPic, true);
                    
            }
        }).start();
        saveDraftListToFile(whoWrite, draftList);
        changeUserDraftData(draftList);
    }
    
    
    
    /**
     * 根据草稿的状态返回需要跳转到的页面
     * @param status
     * @return
     */
    public static String getToAction(int status){
        
        // Out-of-range status values return null, e.g. -1 or the array length itself.
        if(status >= Constants.WRITE_FAIL_REWRITE_ACTION.length || status < 0){
            return null;
        } else {
            
            return Constants.WRITE_FAIL_REWRITE_ACTION[status];
        }
    }
    
    
   
    /**
     * 增加一个草稿到该用户的草稿箱中
     */
    public synchronized static void addOneDraftAndSaveDraftFile(Draft mDraft){
   
        if(mDraft == null ){
            return;
        }
      List<Draft>  list = readDraftListFromFile(mDraft.getWhoWrite());
      // Stops without saving so the file is not replaced by a list holding only the new draft.
      if (lastReadFailed) {
          return;
      }
      SLog.i("DRAFT", "增加前的读取:list.size()-->"+(list==null?"0":list.size()));
      list.add(mDraft);
      SLog.i("DRAFT", "增加后的读取:list.size()-->"+list.size());
      
      saveDraftListToFile(mDraft.getWhoWrite(), list);
      changeUserDraftData(list);
    }
    
    public synchronized static void deleteOneDraftAndSaveDraftFile(Draft deleteDraft ,boolean whetherDeleteImage){
    	
    	SLog.i("DRAFT", SLog.getTraceInfo());
        if(deleteDraft == null){
            return;
        }
        
        if(whetherDeleteImage){
            deletePictureFile(deleteDraft);
        }
        
        List<Draft> draftList = DraftUtil.readDraftListFromFile(deleteDraft.getWhoWrite());
        SLog.i("DRAFT", "删除前的读取:list.size()-->"+draftList.size());
        
        // contains and remove use Draft.equals; if the draft is not found, the file and the draft
        // count are left untouched.
        if(draftList.contains(deleteDraft)){
            draftList.remove(deleteDraft);
            
            DraftUtil.saveDraftListToFile(deleteDraft.getWhoWrite(), draftList);
            changeUserDraftData(draftList);
        }
        SLog.i("DRAFT", "删除后的读取:list.size()-->"+draftList.size());
    }
    
    /**
     * 删除图片文件
     * @param deleteDraft
     */
    private static void deletePictureFile(final Draft deleteDraft){
             
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                String path = ImageCacheNameUtil.getImageProcessDir();
                // Each draft's image lives at the process directory plus its id, e.g. id 5 gives
                // the directory path followed by 5.
                File draftImage = new File(path + deleteDraft.getId());
                FileUtil.delete(draftImage, true);
                
            }

                    
        }).start();
    }
    

    /**
     * 得到当前用户的草稿箱中的草稿数量
     * @param whoWrite
     * @return
     */
    public synchronized static int getDraftCount(String whoWrite){
        
        // Counts by reading the whole file, so a failed read reports 0.
        return readDraftListFromFile(whoWrite).size();
    }
    
    
    public synchronized static void updateDraft(Draft deleteOne ,boolean whetherDeleteImage,Draft addOne){
    	
    	SLog.i("DRAFT", SLog.getTraceInfo());
            if (deleteOne != null && addOne != null) {
                List<Draft> oldDraftList = DraftUtil.readDraftListFromFile(deleteOne.getWhoWrite());
                if (lastReadFailed) {
                    return;
                }
                SLog.i("DRAFT", "删除前的读取:list.size()-->" + oldDraftList.size());
                // addOne is appended whether or not deleteOne was found, and the list read under
                // deleteOne's writer is saved under addOne's.
                if (oldDraftList.contains(deleteOne)) {
                    oldDraftList.remove(deleteOne);
                }
                
                oldDraftList.add(addOne);
                DraftUtil.saveDraftListToFile(addOne.getWhoWrite(), oldDraftList);
                changeUserDraftData(oldDraftList);
            }
    }
    
    
    private static void changeUserDraftData(List<Draft> list){
        
        User user = UserObservable.getInstance().getData();
        if (user != null) {
            // The count is stored as a string, e.g. a list of 4 drafts sets "4"; setData is called
            // even when the list is null.
            if(list != null)
                user.setDrafts(list.size()+"");
            UserObservable.getInstance().setData(user);
        }
    }
}
