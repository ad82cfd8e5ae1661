/*
 * Exposes audio recording to the AJX script layer as the ajx.record module. Starting, stopping and
 * querying a recording are delegated to the RecordManager singleton. Recorded files become
 * in-memory handles in the BinaryStore singleton through fileToHandle, and saveRecord writes a
 * handle's bytes back to a file. Paths passed in from script are confined by a canonical-path
 * check to the record, temp and cacheAudio directories before they are read or deleted. Pending
 * recordings are collected on a background thread by moving temp into record, and the
 * script-facing calls send diagnostic maps to ReportLogger under the "audio_record" tag.
 */
package anan.com.blm.business.audio;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.utils.os.ThreadExecutor;
import com.ralsaria.zhdz.passenger.common.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BinaryStore;
import unnamed.FileUtils;
import unnamed.NaviOrderStateListener;
import unnamed.OrderListenerRegistry;
import unnamed.RecordManager;
import unnamed.ReportLogger;

@AjxModule("ajx.record")
public class ModuleAudioRecorder extends AbstractModule {

    public static final String MODULE_NAME = "ajx.record";
    public final int junk_res_id = R.string.old_app_name; // 该字段内容无实际作用

    /**
     * Lowest handle value treated as real. deleteBinaryByHandle and saveBinaryToFile ignore
     * anything smaller, so passing the -1 failure value from fileToHandle does nothing there.
     */
    private static final int HANDLE_START = 2000;


    public ModuleAudioRecorder(IAjxContext context) {
        super(context);
    }

    /**
     * Adds a snapshot of the temp directory to a report map. A missing or empty directory gets a
     * marker; otherwise the map gets the file count plus a JSON array of name/length objects, so
     * two files give temp-files.length "2". Exceptions are stored under temp-catch instead of
     * propagating, so building a report cannot fail its caller.
     */
    private void appendAlcData(Map<String, String> recorderAlcData) {
        try {
            File tempPath = new File(FileUtils.getRootPath() + "/temp");
            List<File> listFiles = FileUtils.listFiles(tempPath.getAbsolutePath());

            // 临时文件不存在
            if (listFiles == null || listFiles.isEmpty()) {
                recorderAlcData.put("temp-files", "null || isEmpty");
                return;
            }

            // 临时文件存在
            recorderAlcData.put("temp-files.length", "" + listFiles.size());
            JSONArray array = new JSONArray();
            for (File file : listFiles) {
                JSONObject item = new JSONObject();
                item.put("name", file.getName());
                item.put("length", file.length());

                array.put(item);
            }
            recorderAlcData.put("temp-files", "" + array.toString());
        } catch (Exception e) {
            recorderAlcData.put("temp-catch", "" + e.toString());
        }
    }

    /**
     * 将 temp 目录的文件移到 record 目录，返回其中音频文件的路径（JSON 数组），过小的文件会被删除
     */
    private String getFilePaths() {
        // Stays "[]" when temp is absent, when record holds no files, or when an exception is
        // thrown before the list is built.
        String filesPath = "[]";
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.os.getRecordTmpFile-getFilePaths");
        try {
            File tempFile = new File(FileUtils.getRootPath() + "/temp");

            File recordDir = new File(FileUtils.getRootPath() + "/record");
            if (!tempFile.exists()) {
                map.put("msg", "temp non-exists");
                ReportLogger.report("native", "audio_record", map);
                return filesPath;
            }
            // 将temp目录的amr文件都移动到recordDir目录
            FileUtils.copyDir(tempFile, recordDir);

            // 将tempFile 目录下所有录音文件删除（不调用deleteBinary）
            FileUtils.deleteDir(tempFile);

            List<File> recordFiles = FileUtils.listFiles(recordDir.getAbsolutePath());
            if (recordFiles != null && !recordFiles.isEmpty()) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < recordFiles.size(); i++) {
                    File file = recordFiles.get(i);
                    // Files under 5120 bytes are deleted and left out of the result. Each put
                    // overwrites "file", so only the last small file appears in the report.
                    if (file.length() < 5 * 1024) {
                        map.put("file", file.getAbsolutePath() + " ; " + file.length());
                        deleteFileByPath(file.getAbsolutePath());
                        continue;
                    }
                    list.put(file.getAbsolutePath());
                }
                filesPath = list.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("paths", filesPath);
        ReportLogger.report("native", "audio_record", map);
        return filesPath;
    }


    /**
     * 读取文件数据并存入内存，返回句柄；失败返回 -1
     */
    @AjxMethod(invokeMode = "sync", value = "fileToHandle")
    public int fileToHandle(String filePath) {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.os.fileToHandle");
        if (TextUtils.isEmpty(filePath)) {
            map.put("filePath", "isEmpty");
            ReportLogger.report("native", "audio_record", map);
            return -1;
        }

        File file = new File(filePath);
        map.put("filePath", filePath);
        // The path check runs first. An existing file outside the allowed directories therefore
        // returns -1 and is reported as file.exists "false".
        if (isAudioFile(file) && file.exists()) {
            byte[] data = FileUtils.readBytes(file);
            map.put("file.length", "" + file.length());
            map.put("data.length", "" + data.length);
            ReportLogger.report("native", "audio_record", map);

            // The whole file is held in memory under the new handle until freeData removes it.
            BinaryStore binaryStore = BinaryStore.getInstance();
            int handle = binaryStore.newHandle();
            binaryStore.put(handle, data);
            return handle;
        }
        map.put("file.exists", "false");
        ReportLogger.report("native", "audio_record", map);
        return -1;
    }

    /**
     * 删除音频文件。
     *
     * @param path 音频文件路径
     */
    @AjxMethod("deleteFile")
    public void deleteFile(String path) {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.record.deleteFile");
        map.put("filePath", path);
        ReportLogger.report("native", "audio_record", map);

        // The call is reported before this check, so rejected paths are still logged. Only files
        // inside the three allowed directories are deleted.
        if (TextUtils.isEmpty(path) || !isAudioFile(new File(path))) {
            return;
        }
        deleteFileByPath(path);
    }

    private boolean isAudioFile(File file) {
        try {
            // Canonical form resolves ".." and symbolic links, so a path such as record/../other
            // resolves outside record and is rejected. An IOException also counts as not allowed.
            String canonical = file.getCanonicalPath();
            return isInside(canonical, new File(FileUtils.getRootPath() + "/record"))
                    || isInside(canonical, new File(FileUtils.getRootPath() + "/temp"))
                    || isInside(canonical, new File(FileUtils.getCachePath() + "/cacheAudio"));
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isInside(String canonicalPath, File dir) throws IOException {
        String base = dir.getCanonicalPath();
        // A separator is appended to the base so that a sibling such as /root/recordings does not
        // match /root/record. The directory itself never matches, because its canonical path has
        // no trailing separator.
        return canonicalPath.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public void deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // The boolean result is ignored, so a missing or undeletable file passes silently.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除 Binary 数据，通过 fileToHandle 得到的句柄
     */
    public void deleteBinaryByHandle(int binaryHandle) {
        if (binaryHandle < HANDLE_START) {
            return;
        }
        BinaryStore binaryStore = BinaryStore.getInstance();
        binaryStore.remove(binaryHandle);
    }

    public void deleteFileByHandle(int handle) {
        File tempPath = new File(FileUtils.getRootPath() + "/temp");
        // Looks for the temp file named handle-<n>.amr. When it is absent, the failure is reported
        // along with a snapshot of temp.
        File file = new File(tempPath.getAbsolutePath(), "handle-" + handle + ".amr");
        if (file.exists()) {
            file.delete();
        } else {
            Map<String, String> map = new ArrayMap<>();
            map.put("action", "ajx.record.deleteFileByHandle");
            map.put("msg", "deleteFileByHandle failed!!! file not exists");
            map.put("binaryHandle", "" + handle);
            appendAlcData(map);
            ReportLogger.report("native", "audio_record", map);
        }
    }


    /**
     * 释放内存。
     *
     * @param handle fileToHandle 返回值
     */
    @AjxMethod("freeData")
    public void deleteHandle(int handle) {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.record.deleteHandle");
        map.put("handle", "" + handle);
        ReportLogger.report("native", "audio_record", map);

        // 删除内存
        deleteBinaryByHandle(handle);
        // 删除文件录音文件数据
        deleteFileByHandle(handle);
    }

    /**
     * 开始录音
     */
    @AjxMethod("startRecord")
    public void startRecord(String seconds, JsFunctionCallback callback) {
        NaviOrderStateListener orderIdListener = OrderListenerRegistry.getInstance().getListener();
        // 获取当前订单号 orderId
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.os.startRecord");
        map.put("timeSeconds", "" + seconds);
        if (orderIdListener != null) {
            map.put("orderId", orderIdListener.getOrderId());
        }
        // The temp snapshot and the report are made before seconds is validated, so an empty call
        // is still logged but starts nothing.
        appendAlcData(map);
        ReportLogger.report("native", "audio_record", map);


        if (TextUtils.isEmpty(seconds)) {
            return;
        }

        // Fractional values are truncated, so "15.9" records for 15 seconds. A non-numeric string
        // throws NumberFormatException out of this method.
        int second = (int) Float.parseFloat(seconds);
        RecordManager.getInstance().startRecord(second, callback);
    }

    /**
     * 结束录音
     */
    @AjxMethod("stopRecord")
    public void stopRecord() {
        NaviOrderStateListener orderListener = OrderListenerRegistry.getInstance().getListener();
        // 获取当前订单号 orderId
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.os.stopRecord");
        map.put("msg", "stopRecord entrance");
        if (orderListener != null) {
            map.put("orderId", orderListener.getOrderId());
        }
        ReportLogger.report("native", "audio_record", map);

        RecordManager.getInstance().stopRecord();
    }


    /**
     * 判断是否正在录音
     *
     * @return true 表示正在录音
     */
    @AjxMethod(invokeMode = "sync", value = "isRecording")
    public boolean isRecording() {
        // The state is read first so that the report holds exactly the value returned.
        boolean value = RecordManager.getInstance().isRecording();

        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.os.isRecording");
        map.put("value", "" + value);
        ReportLogger.report("native", "audio_record", map);
        return value;
    }

    /**
     * 在后台获取录音目录下的音频文件路径，通过 callback 返回
     */
    @AjxMethod("getRecordTmpFile")
    public void getRecordTmpFile(final JsFunctionCallback callback) {
        // The file moves run off the calling thread, and the callback receives the JSON path array
        // from that worker thread.
        ThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(getFilePaths());
            }
        });
    }

    /**
     * 将句柄对应的数据保存为文件，通过 callback 返回文件路径
     */
    @AjxMethod("saveRecord")
    public void saveRecord(int binaryHandle, final JsFunctionCallback callback) {
        saveBinaryToFile(binaryHandle, callback);
    }

    /**
     * 将 Binary 数据保存到文件，对应着 fileToHandle
     */
    public void saveBinaryToFile(int binaryHandle, final JsFunctionCallback callback) {
        // An out-of-range or unknown handle returns without calling the callback, so the script
        // gets no reply at all.
        if (binaryHandle < HANDLE_START) {
            return;
        }
        BinaryStore binaryStore = BinaryStore.getInstance();
        byte[] bytes = binaryStore.get(binaryHandle);

        if (bytes == null) {
            return;
        }
        // The file is named by the current millisecond with no extension. Two saves in the same
        // millisecond would target the same path.
        String recordFilePath = FileUtils.getCachePath() + "/cacheAudio/" + System.currentTimeMillis();

        Map<String, String> map = new ArrayMap<>();
        map.put("action", "saveRecord -> saveBinaryToFile");
        map.put("binaryHandle", "" + binaryHandle);
        map.put("fileName", recordFilePath);
        ReportLogger.report("native", "audio_record", map);

        // The bytes stay in BinaryStore after writing; saving does not free the handle, which
        // still needs freeData.
        FileUtils.writeBytes(recordFilePath, bytes);

        if (callback != null) {
            callback.callback(recordFilePath);
        }
    }

}
