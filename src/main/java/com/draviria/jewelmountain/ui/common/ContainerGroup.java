package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group of containers shown together.
 */
public class ContainerGroup extends Group {
}
