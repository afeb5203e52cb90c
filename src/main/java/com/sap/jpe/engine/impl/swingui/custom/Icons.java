package com.sap.jpe.engine.impl.swingui.custom;

import javax.swing.ImageIcon;

/**
 * Icon holder class
 */
public class Icons
{
    // icons for the tree node (by result - e.g. pass/fail...)
    private ImageIcon mm_imageFailed;						// failed
    private ImageIcon mm_imageSucess;						// pass
    private ImageIcon mm_imageWorking;						// working
    private ImageIcon mm_imageEmpty;						// not run
    private ImageIcon mm_imageDontContinue;		            // dont continue
    private ImageIcon mm_imageInfo;							// info
    private ImageIcon mm_imageFailedDependency;				// dependency fail
    private ImageIcon mm_imageExpandtree;
    private ImageIcon mm_imageColapstree;
    private ImageIcon mm_imageFolder;
    private ImageIcon mm_leafIcon;
    private ImageIcon mm_addResults;
    private ImageIcon mm_compare;
    private ImageIcon mm_addPlugin;
    private ImageIcon mm_clearAll;
    private ImageIcon mm_treebranchClosed;
    private ImageIcon mm_treebranchOpen;
    private ImageIcon mm_imageFolderOpen;
    private ImageIcon mm_okResult;
    private ImageIcon mm_failedResult;
    private ImageIcon mm_okButDontContinueResult;


    /**
     * constructor : initalize the icons
     *
     *
     */
    public Icons()
    {
        // Icons are loaded from the class path of this class's loader; a missing file gives a null
        // URL, and ImageIcon throws on a null URL.
        ClassLoader cl = getClass().getClassLoader();
        // load the icons
        mm_imageFailed 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/pluginError.gif"));
        mm_imageSucess 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok.gif"));
        mm_imageWorking 			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/working.gif"));
        mm_imageEmpty 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/empty.gif"));
        mm_imageDontContinue 		=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok_but_dont_continue.gif"));
        mm_imageInfo 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/pluginInfo.gif"));
        mm_imageFailedDependency	=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/failedDependency.gif"));
        mm_imageExpandtree			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/expandtree.gif"));
        mm_imageColapstree			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/colapstree.gif"));
        mm_imageFolder 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/folder.gif"));
        mm_imageFolderOpen 			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/folderopen.gif"));
        mm_leafIcon				    =	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/leafIcon.gif"));
        mm_addResults 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/addResults.gif"));
        mm_compare 			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/compear.gif"));
        mm_addPlugin 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/addPlugin.gif"));
        mm_clearAll 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/clear.gif"));
        mm_treebranchClosed 		=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/treebranch_closed.gif"));
        mm_treebranchOpen 			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/treebranch_open.gif"));
        mm_okResult 				=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok_result.gif"));
        mm_failedResult 			=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/error_result.gif"));
        mm_okButDontContinueResult 	=	new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok_but_dont_continue_result.gif"));

    }

    /**
     * Gets the folder icon.
     * @return folder icon
     */
    public ImageIcon getImageFolder()
    {
        return mm_imageFolder;
    }

    /**
     * Gets the folderopen icon.
     * @return folderopen icon
     */
    public ImageIcon getImageFolderOpen()
    {
        return mm_imageFolderOpen;
    }

    /**
     * Gets the leaficon icon.
     * @return leaficon icon
     */
    public ImageIcon getLeafIcon()
    {
        return mm_leafIcon;
    }

    /**
     * Gets the Compare button icon.
     * @return Compare button icon
     */

    public ImageIcon getComareIcon()
    {
        return mm_compare;
    }

    /**
     * Gets the Add button icon.
     * @return Add button icon
     */
    public ImageIcon getAddResultsIcon()
    {
        return mm_addResults;
    }

    public ImageIcon getAddPlugin()
    {
        return mm_addPlugin;
    }

    /**
     * Gets the clear all icon.
     * @return clear all icon
     */
    public ImageIcon getClearALLIcon()
    {
        return mm_clearAll;
    }

    public ImageIcon getTreebranchClosed()
    {
        return mm_treebranchClosed;
    }

    public ImageIcon getTreebranchOpen()
    {
        return mm_treebranchOpen;
    }

    public ImageIcon getOkResultIcon()
    {
        return mm_okResult;
    }

    public ImageIcon getFailedResultIcon()
    {
        return mm_failedResult;
    }

    /**
     * Returns the icon of the "ok but don't continue" result.
     */
    public ImageIcon okButDontContinueResult()
    {
        return mm_okButDontContinueResult;
    }




    /**
     * Get the icon for the tree component
     * @param state icon by result
     * @return icon image
     */
    public ImageIcon getTreeImageByState(int state)
    {
        // State codes: 0 success, 1 failed, 2 don't continue, 3 info; any other value gets the
        // shared leaf icon.
        ImageIcon icon =null;
        switch (state)
        {
            case 0:
                icon = getImageSucess();
                break;
            case 1:
                icon = getImageFailed();
                break;
            case 3:
                icon = getImageInfo();
                break;
            case 2:
                icon = getImageDontContinue();
                break;
            default:
                // Goes through the shared instance, so it may return an icon from a different
                // Icons object than this one.
                icon = IconsInstance.getIconsInstance().getLeafIcon();
                break;

        }
        return icon;
    }

    /**
     * Inverse of getImageByResult for the four known results; any other image, including the empty
     * one, yields -1. A null argument throws.
     */
    public int getResultByImage(ImageIcon img)
    {
        int res;

        // ImageIcon does not override equals, so this matches only the exact instances held by
        // this object.
        if (img.equals(mm_okResult))
        	res = 0;
        else if (img.equals(mm_failedResult))
            res = 1;
        else if (img.equals(mm_imageInfo))
            res = 3;
        else if (img.equals(mm_imageDontContinue))
            res = 2;
        else
            res = -1;

        return res;
    }


    /**
     * Same codes as getTreeImageByState but with the result icons; unknown codes map to the empty
     * icon.
     */
    public ImageIcon getImageByResult(int res)
    {
        ImageIcon img = null;
        switch (res)
        {
            case 0:
                img = mm_okResult;
                break;
            case 1:
                img = mm_failedResult;
                break;
            case 3:
                img = mm_imageInfo;
                break;
            case 2:
                img = mm_imageDontContinue;
                break;
            default:
                img = mm_imageEmpty;
                break;
        }
        return img;
    }


    /**
     * Gets the Expand tree icon.
     * @return Expand tree icon
     */
    public ImageIcon getExpandtreeImage()
    {
        return mm_imageExpandtree;
    }

    /**
     * Gets the Colapstree icon.
     * @return Colapstree icon
     */
    public ImageIcon getColapstreeImage()
    {
        return mm_imageColapstree;
    }


    /**
     * Gets the Working Icon icon.
     * @return working Icon
     */
    public ImageIcon getWorkingImage()
    {
        return mm_imageWorking;
    }


    /**
     * Gets the failed icon.
     * @return failed icon
     */
    public ImageIcon getImageFailed()
    {
        return mm_imageFailed;
    }

    /**
     * Gets the sucess icon.
     * @return sucess icon
     */

    public ImageIcon getImageSucess()
    {
        return mm_imageSucess;
    }

    /**
     * Gets the working icon.
     * @return working icon
     */

    public ImageIcon getImageWorking()
    {
        return mm_imageWorking;
    }

    /**
     * Gets the empty icon.
     * @return empty icon
     */
    public ImageIcon getImageEmpty()
    {
        return mm_imageEmpty;
    }

    /**
     * Gets the "don't continue" icon.
     * @return "don't continue" icon
     */
    public ImageIcon getImageDontContinue()
    {
        return mm_imageDontContinue;
    }

    /**
     * Gets the info icon.
     * @return info icon
     */
    public ImageIcon getImageInfo()
    {
        return mm_imageInfo;
    }

    /**
     * Gets the failed dependency icon.
     * @return failed dependency icon
     */
    public ImageIcon getImageFailedDependency()
    {
        return mm_imageFailedDependency;
    }

}
