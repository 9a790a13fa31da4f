package com.xh.comm.transcript;

/**
 * Transcript of one course classroom ("BATCH_NO" = its id).
 */
public class NewTranscriptActivity extends TranscriptActivity {
}
