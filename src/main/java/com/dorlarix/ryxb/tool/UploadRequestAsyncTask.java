package com.dorlarix.ryxb.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorlarix.ryxb.info.AttachInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads files as multipart/form-data with the given form fields, showing the dialog meanwhile.
 * The server answers JSON with state, msg, url and imageName; on success back gets them as an
 * AttachInfo, otherwise the server's msg (or a failure notice) is toasted.
 */
public class UploadRequestAsyncTask extends AsyncTask<Void, Void, AttachInfo> {

    public interface UpdateSucBack {
        void onback(AttachInfo info);
    }

    private static final String BOUNDARY = "----ryxbUploadBoundary";

    private final Context mContext;
    private final String mUrl;
    private final HashMap<String, Object> mParams;
    private final HashMap<String, File> mFiles;
    private final String mFileName;
    private final Dialog mDialog;
    private final UpdateSucBack mBack;
    private String mMsg = "上传失败";

    /**
     * @param params   form fields; an entry named like a file part only marks that part and is
     *                 not sent as text
     * @param files    the file parts by field name
     * @param fileName the file name the parts are sent under
     * @param filePath the local file (the same as the entry in files)
     * @param fileKey  the field name of the file (the same as the key in files)
     */
    public UploadRequestAsyncTask(Context context, String url, HashMap<String, Object> params,
                                  HashMap<String, File> files, String fileName, Dialog dialog,
                                  String filePath, String fileKey, UpdateSucBack back) {
        mContext = context;
        mUrl = url;
        mParams = params;
        mFiles = files;
        mFileName = fileName;
        mDialog = dialog;
        mBack = back;
    }

    @Override
    protected void onPreExecute() {
        mDialog.show();
    }

    @Override
    protected AttachInfo doInBackground(Void... voids) {
        try {
            JSONObject json = new JSONObject(post());
            mMsg = json.optString("msg", mMsg);
            if (json.optBoolean("state")) {
                return new Gson().fromJson(json.toString(), AttachInfo.class);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(AttachInfo info) {
        mDialog.dismiss();
        if (info != null) {
            mBack.onback(info);
        } else {
            ToastUtils.showToast(mContext, mMsg);
        }
    }

    private String post() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, Object> e : mParams.entrySet()) {
                if (!mFiles.containsKey(e.getKey())) {
                    writeText(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                            + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            for (Map.Entry<String, File> e : mFiles.entrySet()) {
                writeText(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                        + e.getKey() + "\"; filename=\"" + mFileName
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(e.getValue())) {
                    copy(in, out);
                }
                writeText(out, "\r\n");
            }
            writeText(out, "--" + BOUNDARY + "--\r\n");
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body);
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
