package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools;

import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.socketIoManager.SocketIoManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds each kind of message of the chat room (1 text, 2 image, 3 file, 4 voice, 5 video), sends it over the chat
 * socket (IM_MSG on channel OA_OWNER) and, once the gateway has taken it, hands it back as {"addDic": message}
 * (on the socket's thread).
 */
public class SerSendMessageManager {

    private String selfAvatar = "";
    private String selfName = "";
    private String selfId = "";
    private String resId = "";
    private String chartName = "";
    private CallBackDic callBackDic;

    public interface CallBackDic {
        void onBackDic(Map<String, Object> result);
    }

    public void initAction(String selfAvatar, String selfName, String selfId, String resId, String chartName, CallBackDic callBackDic) {
        this.selfAvatar = selfAvatar;
        this.selfName = selfName;
        this.selfId = selfId;
        this.resId = resId;
        this.chartName = chartName;
        this.callBackDic = callBackDic;
    }

    /** a text, with the quoted message when hasQuote */
    public void addMessage(String text, String noticePersons, boolean hasQuote, Map<String, Object> quoteDic) {
        Map<String, Object> message = newMessage(1, text, "", "", noticePersons);
        if (hasQuote) {
            Map<String, Object> quoteMsg = new HashMap<>();
            quoteMsg.put("messageType", quoteDic.get("messageType"));
            quoteMsg.put("url", quoteDic.get("url"));
            quoteMsg.put("content", quoteDic.get("content"));
            quoteMsg.put("fromName", quoteDic.get("fromName"));
            Object fileData = quoteDic.get("fileData");
            if (fileData instanceof Map) {
                quoteMsg.put("fileName", ((Map) fileData).get("fileName"));
                quoteMsg.put("fileDuration", ((Map) fileData).get("fileDuration"));
            }
            message.put("quoteMsg", quoteMsg);
        }
        send(message);
    }

    public void loadPicToSend(String url, String noticePersons) {
        send(newMessage(2, "", url, "", noticePersons));
    }

    public void loadFileToSend(String url, String fileName, String fileSize, String fileDuration, String bucketName, String noticePersons) {
        send(newMessage(3, fileName, url, fileData(fileName, fileSize, fileDuration, bucketName), noticePersons));
    }

    /** uploadData: the "data" of the voice upload */
    public void loadVoiceToSend(Map<String, Object> uploadData, String noticePersons) {
        Map<String, Object> fileData = fileData((String) uploadData.get("original_name"), (String) uploadData.get("file_size"),
                (String) uploadData.get("durations"), (String) uploadData.get("bucket_name"));
        send(newMessage(4, "", (String) uploadData.get("absolute_path"), fileData, noticePersons));
    }

    /** the video's file name holds the cover's URL, as the video bubble reads it */
    public void loadVideoToSend(Map<String, Object> videoUploadData, Map<String, Object> coverUploadData, String noticePersons) {
        Map<String, Object> fileData = fileData((String) coverUploadData.get("absolute_path"), (String) videoUploadData.get("file_size"),
                (String) videoUploadData.get("durations"), (String) videoUploadData.get("bucket_name"));
        send(newMessage(5, "", (String) videoUploadData.get("absolute_path"), fileData, noticePersons));
    }

    private Map<String, Object> fileData(String fileName, String fileSize, String fileDuration, String bucketName) {
        Map<String, Object> fileData = new HashMap<>();
        fileData.put("fileName", fileName);
        fileData.put("fileSize", fileSize);
        fileData.put("fileDuration", fileDuration);
        fileData.put("bucketName", bucketName);
        return fileData;
    }

    private Map<String, Object> newMessage(int messageType, String content, String url, Object fileData, String noticePersons) {
        Map<String, Object> message = new HashMap<>();
        message.put("resId", resId);
        message.put("sessionName", chartName);
        message.put("fromId", selfId);
        message.put("fromName", selfName);
        message.put("fromAvatar", selfAvatar);
        message.put("fromType", 1);
        message.put("messageType", messageType);
        message.put("content", content);
        message.put("url", url);
        message.put("fileData", fileData);
        message.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.put("seq", SocketIoManager.getInstance().gainSeqData());
        message.put("status", "1");
        message.put("business", 1);
        message.put("noticePersons", noticePersons);
        return message;
    }

    private void send(Map<String, Object> message) {
        SocketIoManager.getInstance().sendMessage(message, "OA_OWNER", new SocketIoManager.IOnSendSuccessListener() {
            @Override
            public void onSendData(Map<String, Object> params) {
                Map<String, Object> result = new HashMap<>();
                result.put("addDic", params);
                callBackDic.onBackDic(result);
            }
        });
    }
}
