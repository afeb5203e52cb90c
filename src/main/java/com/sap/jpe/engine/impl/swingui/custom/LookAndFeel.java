/*
 * A Metal look and feel subclass whose static methods return fixed red ColorUIResource values.
 */
package com.sap.jpe.engine.impl.swingui.custom;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Analyzer look and feel.
 */
public class LookAndFeel extends MetalLookAndFeel
{

    public static ColorUIResource getWindowTitleBackground()
    {
        AnalyzerLogger.out("afadf");
        return new ColorUIResource(Color.red);
    }


    /**
     * Logs a fixed message and returns null whatever class or file name is passed.
     */
    public static Object makeIcon(Class baseClass, String gifFile)
    {
        AnalyzerLogger.out("afadf");
        return null;
    }

    public static ColorUIResource getControlTextColor()
    {
        return new ColorUIResource(Color.red);
    }
}
