/*
 * Marks an upload as audio: the constructor sets the inherited type to 0, which isAudio tests.
 */
package com.quavivik.league.view.input.model;

public class AudioItem extends UploadData
{
    
    public AudioItem()
    {
        type = 0;
    }
}
