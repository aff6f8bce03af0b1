/*
 * Stand-in for the host's merging factory: the plug-in calls none of its members.
 */
package amo.editor.blender.model;

public interface MergingFactoryInterface {
}
