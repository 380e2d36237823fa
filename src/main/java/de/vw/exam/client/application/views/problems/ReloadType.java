/*
 * Three reload kinds; the constants carry no data or behavior.
 */
package de.vw.exam.client.application.views.problems;

public enum ReloadType {
  RELOAD_MYCHANGE,
  RELOAD_ALLCHANGE,
  RELOAD_ALL
}
