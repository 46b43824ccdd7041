package com.velrovex.iguana.plugin;

/**
 * Implemented by a plugin program and added with Source.addListener; the source calls it for each
 * event, from the event thread.
 */
public interface SourceListener
{
    /**
     * What the outputs hold on return is the next message. An empty one is not logged.
     */
    void messageRequested(SourceMessageRequestedEventInputs inputs, SourceMessageRequestedEventOutputs outputs);

    void messageRequestCompleted(SourceMessageRequestCompletedEventInputs inputs, SourceMessageRequestCompletedEventOutputs outputs);

    void disconnected();
}
