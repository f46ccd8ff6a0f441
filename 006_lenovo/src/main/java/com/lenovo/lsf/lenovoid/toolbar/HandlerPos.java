/*
 * Placement states that ToolBarHandler uses to pick the handle's drawable and scale type.
 */
package com.lenovo.lsf.lenovoid.toolbar;

public enum HandlerPos
{
  NORMAL_POS,
  LEFT_BOUNDARY_POS,
  RIGHT_BOUNDARY_POS;
}
