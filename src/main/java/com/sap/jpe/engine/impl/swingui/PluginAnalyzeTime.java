package com.sap.jpe.engine.impl.swingui;

/**
 * Holds the analyze start and end time of a plugin
 */
public class PluginAnalyzeTime
{
  private String mm_start = "";
  private String mm_end = "";
  private String mm_name = "";

  /**
   * C-tor
   */
  public PluginAnalyzeTime(String start, String end, String name)
  {
    mm_start = start;
    mm_end = end;
    mm_name = name;
  }

  public String getStart()
  {
    return mm_start;
  }

  public String getEnd()
  {
    return mm_end;
  }

  public String getName()
  {
    return mm_name;
  }
}
