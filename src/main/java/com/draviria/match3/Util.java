package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.match3.Animator.AnimationSubtype;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.JewelGridConstants.swapType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Utility class for miscellaneous functions
 */
public class Util {

    /**
     * Cells are 56 px apart and jewels sit 3 px further in than tiles. The sum is truncated to
     * int: row 2 is yOffset + 112 + 10.875, which gives yOffset + 122.
     */
    public static int getXCoordinateFromJewelIndex(int i) {
        return (int) (Config.GetHudXOffset() + (Config.tileWidth * (i)) + Config.jewelOffsetX + (Config.borderWidth));
    }

    public static int getYCoordinateFromJewelIndex(int i) {
        return (int) (Config.GetHudYOffset() + (Config.tileHeight * (i)) + Config.jewelOffsetY + (Config.borderWidth));
    }

    public static int getXCoordinateFromTileIndex(int j) {
        return (int) (Config.GetHudXOffset() + (Config.tileWidth * (j)) + Config.borderWidth);
    }

    public static int getYCoordinateFromTileIndex(int i) {
        return (int) (Config.GetHudYOffset() + (Config.tileHeight * (i)) + Config.borderWidth);
    }

    public static int getLeftBorderXCoordinateFromIndex(int indexVal){
        //return x offset + jewel offset
        return Config.GetHudXOffset() + (Config.tileWidth * (indexVal));
    }

    public static int getLeftBorderYCoordinateFromIndex(int indexVal){
        //return y offset + jewelOffset + border
        return  (int) (Config.GetHudYOffset() + (Config.tileHeight * (indexVal)) + Config.borderWidth);
    }

    public static int getRightBorderXCoordinateFromIndex(int indexVal){
        //return x offset + jewelOffset + border gap
        return (int) (Config.GetHudXOffset() + (Config.tileWidth * (indexVal)) + 15.75f );
    }

    public static int getRightBorderYCoordinateFromIndex(int indexVal){
        //return y offset + jewelOffset + border + jewel width
        return (int) (Config.GetHudYOffset() + (Config.tileHeight * (indexVal)) + Config.borderWidth + 56.0f);
    }

    public static int getBottomBorderXCoordinateFromIndex(int indexVal){
        //return x offset + jewelOffset +  jewel actual width +border
        return (int) (Config.GetHudXOffset() + (Config.tileWidth * (indexVal)) + 56 + Config.borderWidth);
    }

    /**
     * Unlike the other edges, this edge has no 7.875 border inset.
     */
    public static int getBottomBorderYCoordinateFromIndex(int indexVal){
        //return y offset + jewelOffset
        return Config.GetHudYOffset() + (Config.tileHeight * (indexVal));
    }

    public static int getTopBorderXCoordinateFromIndex(int indexVal){
        //return x offset + jewelOffset
        return (int) (Config.GetHudXOffset() + (Config.tileWidth * (indexVal)) +Config.borderWidth);
    }

    public static int getTopBorderYCoordinateFromIndex(int indexVal){
        //return y offset + jewelOffset + gap for border
        return (int) (Config.GetHudYOffset() + (Config.tileHeight * (indexVal)) + 15.75f);
    }


    /**
     * All three states share one nine-patch texture, so the button looks the same up, down and
     * checked. Each call loads a new Texture that must be disposed when no longer needed.
     */
    public static Button.ButtonStyle getButtonStyle(String filePath){
        Texture tileTexture = new Texture(Gdx.files.internal(filePath));

        NinePatch jewelNinePatchUp = new NinePatch(tileTexture);
        NinePatch jewelNinePatchDown = new NinePatch(tileTexture);
        NinePatch jewelNinePatchChecked = new NinePatch(tileTexture);

        return new Button.ButtonStyle(jewelNinePatchUp, jewelNinePatchDown, jewelNinePatchChecked,
                0, 0, 0, 0);
    }

    /**
     * get indices (positive north and south) of jewels to the and around
     * the given jewel indices
     *
     * @param row 		index value
     * @param column    index value
     *
     * @return int[][] array of indices
     * */
    public static int[][] getAdjacentIndexes(int row,int column){
        //Note that the indexes are not checked for bounds here
        int[][] arrayVal = new int[][] {
            {row+1,column},
            {row-1,column},
            {row,column+1},
            {row,column-1}
        };
        return arrayVal;
    }
    /**
     * check to see if the given jewel indices is within game's borders
     *
     * @param row 		index value
     * @param column    index value
     *
     * @return true if in bounds, otherwise false
     * */
    public static boolean isInBound(int row,int column, int rows, int columns){
        // Valid when row is in [0, rows) and column is in [0, columns).
        if( (row>-1) && (row<rows) && (column>-1) && (column<columns) ){
            return true;
        }
        else return false;

    }

    /**
     * get offset index for a given direction
     *
     * @param direction
     *
     * @return Tuple value of the offset direction
     * */
    public static Tuple getOffsetTuple(JewelGridConstants.Direction direction){
    	// Returns a new Tuple of row offset and column offset.
    	int[] offs = offset(direction);
        return new Tuple(offs[0], offs[1]);
    }
    
    public static int[] offset(JewelGridConstants.Direction direction){
        int[] offset = {0,0};

        // The offset is {row, column}, and UP means row + 1, matching the y coordinates that grow
        // with index. Any other direction gives {0, 0}.
        switch (direction){
            case UP:
                offset[0] = 1;
                break;
            case DOWN:
                offset[0] = -1;
                break;
            case LEFT:
                offset[1] = -1;
                break;
            case RIGHT:
                offset[1] = 1;
                break;
			default:
        }
        
        return offset;
    }

    /**
     * get the reverse direction of giver direction
     *
     * @param direction
     *
     * @return Direction reverse of the given
     * */
    public static Direction reverseDirection(Direction dir) {
    	// Directions without an opposite map to NO_DIRECTION; a null argument throws in the
    	// switch.
    	Direction direction = JewelGridConstants.Direction.NO_DIRECTION;
        switch(dir) {
            case UP:
                direction = JewelGridConstants.Direction.DOWN;
                break;
            case DOWN:
                direction = JewelGridConstants.Direction.UP;
                break;
            case LEFT:
                direction = JewelGridConstants.Direction.RIGHT;
                break;
            case RIGHT:
                direction = JewelGridConstants.Direction.LEFT;
                break;
            default:
        }
        return direction;
    }

    /**
     * get animation subtype from given swapType
     *
     * @param swapType
     *
     * @return AnimationSyntype
     * */
    public static AnimationSubtype getAnimationSubType(swapType swapValidity){
        // VALID and INVALID both map to SWAPTO; any other value returns null.
        AnimationSubtype aType = null;
        switch(swapValidity){
            case VALID:
                aType = AnimationSubtype.SWAPTO;
                break;
            case INVALID:
                aType = AnimationSubtype.SWAPTO;
                break;
			default:
        }
        return aType;
    }


    /**
     * get prependicular directions to the given direction
     *
     * @param Direction
     *
     * @return Direction[]
     * */
    public static Direction[] getPerpendicularDirections(Direction direction){
        // Returns null for any direction that is not one of the four axes.
        Direction[] directions = null;
        //Horizontal
        switch(direction){
            case LEFT:
            case RIGHT:
                directions = new Direction[]{Direction.UP, Direction.DOWN};
                break;
            case UP:
            case DOWN:
                directions = new Direction[]{Direction.RIGHT, Direction.LEFT};
                break;
			default:
        }
        return directions;
    }
     
    /**
     * get time in Minutes
     *
     * @param time
     *
     * @return String of time in MM:SS format
     * */
    public static String getTimeInMinutes (int time) {
    	// Takes seconds; minutes are space-padded to two characters, so 65 gives " 1:05" and 600
    	// gives "10:00".
    	return String.format("%2d:%02d",time/60,time%60);
    }

    /**
     * get color from given String
     *
     * @param colors
     *
     * @return Color
     * */
    public static Color getColorFromString(String colors){
    	String delimiter = ",";
    	float[] color = new float[4];
    	StringTokenizer st = new StringTokenizer(colors, delimiter);
    	int i=0;
    	while (st.hasMoreTokens()){
    		color[i++] = Float.parseFloat(st.nextToken());
    	}
        // Expects "R,G,B,A" with RGB in 0–255 and alpha already in 0–1, so "255,128,0,0.5" gives
        // (1, 0.502, 0, 0.5). Fewer tokens leave zeros, which means a transparent colour if alpha
        // is missing. More than four tokens throws ArrayIndexOutOfBoundsException.
        return new Color(color[0]/255,color[1]/255,color[2]/255,color[3]);
    }
    
    /**
     * get Hashmap based on given properties
     *
     * @param properties
     *
     * @return Hashmap
     * */
    public static HashMap<String,Integer> PropertiesToHashmap(String properties){
    	HashMap<String,Integer> container = new HashMap<String,Integer>();
    	String delimiter = "=,";
    	// Both '=' and ',' split tokens, so "a=1,b=2" gives {a=1, b=2}. An odd token count throws
    	// NoSuchElementException, and a repeated key keeps its last value.
    	StringTokenizer st = new StringTokenizer(properties,delimiter);
    	while(st.hasMoreElements()){
    		container.put(st.nextToken(), Integer.parseInt(st.nextToken()));
    	}
    	
    	return container;
    }

    /**
     * get Hashmap based on given properties
     *
     * @param properties
     *
     * @return Hashmap
     * */
    public static HashMap<List<String>,List<Integer>> PropertiesToHashofLists(String properties){
    	List<String> keysList = new ArrayList<String>();
    	List<Integer> valuesList = new ArrayList<Integer>();
    	HashMap<List<String>,List<Integer>> returnMap = new HashMap<List<String>,List<Integer>>();
    	String delimiter = "=,";
    	StringTokenizer st = new StringTokenizer(properties,delimiter);
    	while(st.hasMoreElements()){
    		keysList.add(st.nextToken());
    		valuesList.add(Integer.parseInt(st.nextToken()));
    	}
    	// The result holds one entry, keyed by the whole key list in input order with duplicates
    	// kept; values sit at matching positions in the value list.
    	returnMap.put(keysList, valuesList);
    	return returnMap;
    }
    
    /**
     * add actor to Group
     * 
     * @param actor Actor to add
     * @param group Group where actor is added.
     */
    public static void addActor(Actor actor, Group group) {
        // Clears the mark that removeActor sets, so a re-added actor is not treated as removed.
        actor.markToRemove(false);
        group.addActor(actor);
    }
    
    /**
     * remove actor from Group
     * 
     * @param actor Actor to remove
     * 
     */
	public static void removeActor(Actor actor) {
		Group parent = actor.parent;
		if(parent!=null){
			parent.removeActor(actor);
		}
		// The actor is marked even when it had no parent.
		actor.markToRemove(true);
	}
	
	public static String integerToCSV(int integer){
		// US grouping applies regardless of device locale: 1234567 gives "1,234,567".
		NumberFormat n = NumberFormat.getInstance(Locale.US);
		return n.format(integer);
	}

}
