/*
 * Breaks ice tiles. animate collects every tile actor whose tile id is tile_ice, turns a
 * configured number of them chosen at random, then runs gravity and concludes. prepare always
 * returns true, so fire always reaches animate.
 */
package com.draviria.match3.Powerups;

import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IceBreaker extends PowerupActor 
{
	public IceBreaker()
	{
		super("icebreaker");
	}
	
	@Override
    public boolean prepare(final int userMoveId)
    {
		return true;    	
    }
    
	@Override
	protected void animate(final int userMoveId)
	{
		// The count comes from the powerup params. A count of zero or less turns nothing.
		int targetTiles = AssetHelper.getPowerupParam("ice_breaker_break_tiles");
		
		List<Match3TileActor> tiles = new ArrayList<Match3TileActor>() ;
		
		for(int i=0;i<JewelGrid.jewelGrid.rows;i++)
		{
			for(int j=0;j<JewelGrid.jewelGrid.columns;j++)
			{
				Match3TileActor tActor = JewelGrid.jewelGrid.blocks[i][j].tileActor;
				if(tActor!=null)
				{
					MgTile tile = tActor.mgtile;
					
					if(tile.id.equals("tile_ice"))
					{
						tiles.add(tActor);
					}
				}
			}
		}
		
		Random random = new Random();
		for(int i=0; ( tiles.size()>0 && i<targetTiles );i++)
		{
			int index = random.nextInt(tiles.size());
			
			tiles.get(index).turnTile();
			
			// Removing the chosen actor keeps the picks distinct. For example, 5 ice tiles and a
			// count of 3 turn 3 different tiles, while 2 ice tiles and a count of 3 turn both and
			// stop.
			tiles.remove(tiles.get(index));
		}
		
		JewelGrid.jewelGrid.playGravity(userMoveId);
		conclude();
	}
}
