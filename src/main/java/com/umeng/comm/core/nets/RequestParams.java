/*
 * Gathers the parameters of one request into two groups, which the getters hand back to whatever
 * sends it. Text values are kept by name in the order they were added. File parts go in a list.
 * Passing a FileParam to put writes the key into its paramName, so that field is only set once the
 * part has been put.
 */
package com.umeng.comm.core.nets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：文本参数（值为List时表示同名的多个参数）和二进制文件参数。值为null的参数不添加。
 */
public class RequestParams {

    private final Map<String, Object> textParams = new LinkedHashMap<String, Object>();
    private final List<FileParam> fileParams = new ArrayList<FileParam>();

    /**
     * 添加参数；FileParam作为文件参数，以key为参数名，同名文件可添加多个。
     */
    public void put(String key, Object value) {
        if (value instanceof FileParam) {
            FileParam fileParam = (FileParam) value;
            fileParam.paramName = key;
            fileParams.add(fileParam);
        } else if (value != null) {
            // A repeated text key replaces the earlier value, while file parts under the same key
            // build up in the list.
            textParams.put(key, value);
        }
    }

    public Map<String, Object> getTextParams() {
        return textParams;
    }

    public List<FileParam> getFileParams() {
        return fileParams;
    }

    public void clear() {
        textParams.clear();
        fileParams.clear();
    }

    /**
     * 二进制文件参数
     */
    public static class FileParam {
        public String paramName;
        public String fileName;
        public byte[] bytes;

        public FileParam(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }
}
