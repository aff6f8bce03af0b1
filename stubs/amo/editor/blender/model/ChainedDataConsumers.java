/*
 * Stand-in for the host's consumer that hands each document on to the next one.
 */
package amo.editor.blender.model;

public interface ChainedDataConsumers extends DataConsumers {

    DataConsumers getFollowingDataConsumer();

    void setFollowingDataConsumer(DataConsumers followingDataConsumer);
}
