/*
 * Uploads stored analysis records as tab-separated lines, compressed and tagged with a CRC32
 * checksum, and deletes them from storage only after an HTTP 200. doExecute checks that at least
 * five records exist, loads them, builds the text with buildPayload, sends it with upload, and
 * then deletes them. setAnalysisStore must be called before doExecute, because the store field
 * starts as null. The buffer and checksum are static, so every instance shares them without
 * locking.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

/**
 * analysis upload task
 */
public class UploadSendAnalysisTask extends AbstractReaperHttpRequestTask {

    // 设置数据缓冲区
    public final static StringBuilder buffer = new StringBuilder(4 * 1024);
    /**
     * Reset before each update, so the value covers only the current payload.
     */
    public static final CRC32 crc32 = new CRC32();

    public EventDbStorage analysisStore; // analysis storage
    
    public UploadSendAnalysisTask(boolean isWifi) {
        super(isWifi);
    }
    
    private String buildPayload(Analysis[] analyses) {
        // Clearing the shared buffer first keeps lines from an earlier call out of this payload.
        buffer.delete(0, buffer.length());

        String appKey = SdkSettings.getInstance().getAppToken();
        String produceId = SdkSettings.getInstance().getProductId();
        String uuid = SdkSettings.getInstance().getUuid();

        for (Analysis analysis : analyses) {
            int index = 0;
            Object[] eventBodyColumns = new Object[10];
            eventBodyColumns[index++] = appKey;
            eventBodyColumns[index++] = produceId;
            eventBodyColumns[index++] = uuid;
            eventBodyColumns[index++] = analysis.getStartTime();
            eventBodyColumns[index++] = analysis.getEndTime();
            eventBodyColumns[index++] = analysis.getCount();
            eventBodyColumns[index++] = analysis.getStatus();
            eventBodyColumns[index++] = analysis.getNetworkType();
            eventBodyColumns[index++] = analysis.getBytes();
            eventBodyColumns[index++] = analysis.getRssi();
            
            // Each record becomes one line of ten fields in the order filled above, each rendered
            // with %s, so a null getter result prints as "null".
            String eventBody = String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s", eventBodyColumns);
            buffer.append(eventBody).append("\n");
        }

        return buffer.toString();
    }

    private void upload(byte[] bytes) throws Exception {
        if (bytes == null || bytes.length == 0) {
            throw new Exception("bytes empty!");
        }

        // The checksum covers the compressed bytes, not the text, and is sent as a decimal header
        // value.
        byte[] payload = Compressor.compress(bytes);
        crc32.reset();
        crc32.update(payload);

        HttpRequestBuilder builder = new HttpRequestBuilder()
                .setMethod(1)
                .setConnectTimeout(ConfigManager.getInstance().getConnectTimeout())
                .setReadTimeout(ConfigManager.getInstance().getReadTimeout())
                .setUrl(new URL(SdkSettings.getInstance().getAnalysisUrl()))
                .setContentType("binary/octet-stream")
                .addHeader("", String.valueOf(crc32.getValue()))
                .setBody(payload);
        HttpRequest request = new HttpRequest(builder);

        SdkSettings settings = SdkSettings.getInstance();
        // Retries use the configured count and delay; any final status other than 200 throws, so
        // the batch is not counted as sent.
        HttpResponse response = HttpClient.execute(request,
                settings.getRetryCount(), settings.getRetryDelay());

        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
        } else {
            throw new IOException("response is not ok! reponse code = "
                    + response.getStatusCode());
        }
    }

    @Override
    public void doExecute() {
        int analysisNum = analysisStore.countAnalyses();
        // With fewer than five stored records nothing is sent, and they wait for a later run.
        if (analysisNum >= 5) {
            try {
                int analysisReported = 0;
                Analysis[] analyses = analysisStore.loadAnalyses();
                if (analyses.length != 0) {
                    try {
                        String jsonEventBody = buildPayload(analyses);
                        upload(jsonEventBody.getBytes("UTF-8"));
                        Logger.info("UploadSendAnalysisTask", String.valueOf(analyses.length)+" analysis(s) send success!");
                        analysisReported = analyses.length;
                    } catch (Exception e) {
                        Logger.error("UploadSendAnalysisTask", "", e);
                    }
                }

                // analysisReported stays zero when upload throws, so records are deleted only
                // after a successful upload; a failure during deletion is logged by the outer
                // catch.
                if (analysisReported != 0) {
                    analysisStore.deleteAnalyses(analyses);
                } else {
                    Logger.debug("UploadSendAnalysisTask", "no reported analysis.");
                }
            } catch (Exception e) {
                Log.e("UploadSendAnalysisTask",
                        "some error occured when dispatch. " + e.getMessage());
            }
        } else {
            Logger.info("UploadSendAnalysisTask", "analysis number is not enough!");
        }
    }

	public void setAnalysisStore(EventDbStorage analysisStore) {
		this.analysisStore = analysisStore;
	}
}
