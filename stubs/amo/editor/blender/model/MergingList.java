/*
 * Stand-in for the host's merged list: the plug-in calls none of its members.
 */
package amo.editor.blender.model;

public interface MergingList {
}
