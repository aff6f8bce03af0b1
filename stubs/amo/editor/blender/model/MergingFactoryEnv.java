/*
 * Stand-in for the host's interface of a plug-in that it hands its merging factory to.
 */
package amo.editor.blender.model;

public interface MergingFactoryEnv {

    MergingFactoryInterface getMergingFactory();

    void setMergingFactory(MergingFactoryInterface mergingFactory);
}
