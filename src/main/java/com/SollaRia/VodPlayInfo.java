package com.SollaRia;

/**
 * Playback state held by StreamData.VODPlayInfo; nothing reads it yet.
 */
public class VodPlayInfo {
}
