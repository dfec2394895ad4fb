/*
 * Runs queries against one long-lived analysis process whose pipes are held by the single enum
 * constant. The first call starts the process. Each call then writes one JSON query line and reads
 * answer lines until one carries the same id, and posts that answer on EventBus. Reaching the end
 * of the output or an I/O failure drops the process reference, so the next call starts a new
 * process.
 */
package com.zallevik.gogame;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallevik.gogame.model.AiData;
import com.zallevik.gogame.model.EventMessage;
import com.zallevik.gogame.model.ResponseData;
import com.zallevik.gogame.views.board.Stone;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to a KataGo analysis engine process, started once, one JSON line a query. Its command line
 * is the setting gogame.katago.
 */
public enum KataGoAnalysisEngine {
    INSTANCE;

    private static final String TAG = "kataEngine";
    /**
     * The command is split at single spaces, so no argument in the setting can itself contain a
     * space.
     */
    private static final String COMMAND = System.getProperty("gogame.katago",
            "katago analysis -config analysis_example.cfg -model default_model.bin.gz");

    private int boardSize = 13;
    private Process process;
    private Writer writer;
    private BufferedReader reader;

    public void setBoardSize(int boardSize) {
        this.boardSize = boardSize;
    }

    /**
     * Asks for an analysis of the game's moves and posts the answer as an EventMessage whose type
     * is the query id. Blocks until the answer arrives, so it runs off the UI thread.
     */
    public synchronized void analyzePosition(List<Stone> stones, int boardSize, float komi, boolean includeOwnership,
                                             String id, int maxVisits, List<List<String>> moves) {
        // The method is synchronized on the shared pipes, so one query and its answer never
        // interleave with another's. The moves list is copied so that later changes by the caller
        // leave this query as it was.
        AiData query = new AiData();
        query.id = id;
        query.moves = new ArrayList<>(moves);
        query.rules = "chinese";
        query.komi = komi;
        query.boardXSize = boardSize;
        query.boardYSize = boardSize;
        query.includeOwnership = includeOwnership;
        query.maxVisits = maxVisits;
        try {
            // The process starts lazily on the first query, or again after a failure has reset it
            // to null. Its stderr goes to this process's own stderr, so engine logging never fills
            // an unread pipe.
            if (process == null) {
                process = new ProcessBuilder(COMMAND.split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
                writer = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            }
            // The trailing newline ends the query for the engine, and flush pushes it out of the
            // writer's buffer; without the flush, readLine below would wait on an answer to a
            // query never sent.
            writer.write(JSON.toJSONString(query) + "\n");
            writer.flush();
            String line;
            // Answers carrying other ids are read and dropped. The id must be a decimal integer
            // because it becomes the message type, e.g. "101" posts type 101.
            while ((line = reader.readLine()) != null) {
                if (id.equals(JSONObject.parseObject(line).getString("id"))) {
                    EventMessage message = new EventMessage();
                    message.type = Integer.parseInt(id);
                    message.data = JSON.parseObject(line, ResponseData.class);
                    // The post runs on this calling thread, so subscribers using the default
                    // thread mode have run before this method returns.
                    EventBus.getDefault().post(message);
                    return;
                }
            }
            Log.e(TAG, "engine closed its output");
        } catch (IOException e) {
            Log.e(TAG, "engine failed", e);
        }
        // Only the failure paths get here, and the next call then builds a fresh process and
        // pipes.
        process = null;
    }
}
