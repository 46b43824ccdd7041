package com.velrovex.iguana.plugin;

/**
 * Implemented by a plugin program and added with Destination.addListener; the destination calls it
 * for each event, from the event thread.
 */
public interface DestinationListener
{
    void messageReceived(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs);

    /**
     * For a resubmission preview. The tests show its answer is returned but nothing is logged.
     */
    void resubmissionPreviewMessageReceived(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs);

    void disconnected();
}
