/*
 * Models a single shot: its kind, chosen when built, fixes its look, box, speed and damage, and it
 * adds itself to GameView. Each update moves it along a fixed direction vector in hundredths of a
 * pixel and wraps it around the map. It is removed after 5000 ms or once it leaves the viewport.
 * onHit checks the shot's age, team hostility, target health and box overlap before it damages the
 * target and removes the shot. paint draws a dot, a short thick line or a rock image, depending on
 * the kind.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

class Projectile extends Sprite {

	int speed;
	int damage;

	/**
	 * Fixed-point factor: fixedX and fixedY hold coordinates times 100, so small diagonal steps
	 * add up instead of being cut off on each update.
	 */
	static int scale=100;
	int kind;
	int fixedX, fixedY;
	int direction;
	int velocity[]=new int[2];

	/**
	 * Set at construction; update and onHit measure the shot's age from it.
	 */
	Date spawnTime=GameView.frameDate;
	/**
	 * Length factor for line shots: the box becomes |velocity|*4/90 on each axis. For example,
	 * direction 0 has velocity (0,-90) and gives a 0 by 4 box.
	 */
	private int step=4;
	
	/**
	 * The angle argument is stored as kind and selects the shot type, 0 to 5. frame is the 16-step
	 * direction passed to offsetsForAngle.
	 */
	Projectile(GameView world, int x, int y, int frame, int angle, int team)
	{
		this.team=team;
		type=TYPE_SHOT;
		
		this.world=world;

		lastTime=GameView.frameDate;
		
		kind=angle;
		fixedX=x*scale;
		fixedY=y*scale;
		direction=frame;
		velocity=Sprite.offsetsForAngle(direction);
		
		bounds[0]=x;
		bounds[1]=y;
		
		switch (angle) {

			// Kind 0 is a 4x4 dot that deals 1 damage.
			case 0:
				bounds[2]=4;
				bounds[3]=4;
				bounds[4]=1;
				speed=15;
				damage=1;

				GameView.addSprite(this, 0);
				
				if (team==0)
					GameMidlet.playPlazmaTrack(1);	
			break;
			
			case 1:
			case 2:
				bounds[2]=Math.abs(velocity[0]*step/90);
				bounds[3]=Math.abs(velocity[1]*step/90);
				bounds[4]=1;
				speed=15;
				// Kind 1 deals 3 damage and kind 2 deals 5.
				damage=3+(angle-1)*2;
				
				GameView.addSprite(this, 0);
				
				if (team==0)
					GameMidlet.playLazerTrack(1);
			break;
			
			case 3:
			case 4:
			case 5:
				speed=15;
				// Kind 3 deals 6 damage, kind 4 deals 11 and kind 5 deals 16; the rock image index
				// is kind minus 3.
				damage=1+(angle-2)*5;
				
				bounds[2]=rockImages[angle-3].getWidth();
				bounds[3]=rockImages[angle-3].getHeight();
				
				// Shifts the box so (x, y) becomes the image center. The fixed-point position is
				// then rebuilt, because it was first set from the unshifted point.
				bounds[0]-=bounds[2]/2;
				bounds[1]-=bounds[3]/2;
				
				bounds[4]=1;
				
				
				fixedX=bounds[0]*scale;
				fixedY=bounds[1]*scale;

				GameView.addSprite(this, 0);
					
				if (team==0) {
    					switch (angle) {					
						case 3:
							GameMidlet.playBrodusTrack(1);
						break;						
						case 4:
							GameMidlet.playShakrTrack(1);
						break;						
						case 5:
							GameMidlet.playMykonTrack(1);
						break;					
					}
				}
			
			
			break;
		}		
		
	}

	void paint(Graphics g, DirectGraphics dg) {		
	
		if(kind==0)		
		{				
			g.setColor(0x00ff00);	
			
			g.fillArc(screenX()-GameView.getViewportX(),screenY()-GameView.getViewportY(), bounds[2], bounds[3] , 0, 360);		
						
		} else if(kind<3)
		{
			if(kind==1) g.setColor(0xffff00);
			else g.setColor(0xddddff);
			
			int sx1, sy1, sx2, sy2;
			
			// Directions 5 to 8 and 12 to 15 head down-right or up-left, so the line runs from the
			// top-left corner of the box to the bottom-right. The other directions run from
			// top-right to bottom-left.
			if(direction>=5&&(direction<=8||direction>=12)) {
				sx1=screenX()-GameView.getViewportX();
				sy1=screenY()-GameView.getViewportY();
				
				sx2=screenX()-GameView.getViewportX()+bounds[2];
				sy2=screenY()-GameView.getViewportY()+bounds[3];									
			} else {
				sx1=screenX()-GameView.getViewportX()+bounds[2];
				sy1=screenY()-GameView.getViewportY();
				
				sx2=screenX()-GameView.getViewportX();
				sy2=screenY()-GameView.getViewportY()+bounds[3];									
			}
			
			// Three lines, each one pixel apart in x or y, thicken the stroke.
			g.drawLine(sx1+1,sy1,sx2+1,sy2);
			g.drawLine(sx1,sy1+1,sx2,sy2+1);
			g.drawLine(sx1,sy1,sx2,sy2);
		}
		else if(kind<6) {			
			int ra=0;
			Sprite.saveClip(g);
		
			// Maps the direction's quadrant (four frames each) to a rotation of 270, 180 or 90
			// degrees.
			if(direction/4==1) ra=270;
			else if(direction/4==2) ra=180;
			else if(direction/4==3) ra=90;
		
													
			if(kind<2)  {
			g.setClip(screenX()-GameView.getViewportX()-20,screenY()-GameView.getViewportY()-25, bounds[2], bounds[3]);
			
			dg.drawImage(rockImages[2-(kind-3)],
				screenX()-GameView.getViewportX()-20,
				screenY()-GameView.getViewportY()-25, 
				0, ra);
			}
						
			// Clips to the shot's box before drawing the rock, then puts back the clip saved
			// above.
			g.setClip(screenX()-GameView.getViewportX(),screenY()-GameView.getViewportY(), bounds[2], bounds[3]);
			g.drawImage(rockImages[kind-3],screenX()-GameView.getViewportX(),screenY()-GameView.getViewportY(),0);
			
			Sprite.restoreClip(g);
		}		
		
		
	}	
	
	
	void update(Sprite sp)
	{
		Projectile lb= (Projectile)sp;
		
		lb.now=GameView.frameDate;

		// skip updates that come less than 10 ms apart
		if(lb.now.getTime()-lb.lastTime.getTime()<10) return;
				
		if(lb.now.getTime()-lb.spawnTime.getTime()>5000)
		{
			lb.die();
			return;
		}

		// Example: direction 1 gives velocity (26,-63). fixedX grows by 100*15*26/90 = 433 and
		// fixedY shrinks by 1050, which is about 4.3 and 10.5 pixels.
		lb.fixedX+=scale*lb.speed*lb.velocity[0]/90;
		
		lb.fixedY+=scale*lb.speed*lb.velocity[1]/90;


		// The edge tests read bounds from before this move. A position at or past an edge shifts
		// by one map size, so the shot comes back on the opposite side.
		if(lb.bounds[0]<=0) lb.fixedX+=scale*GameView.mapWidth;
		if(lb.bounds[1]<=0) lb.fixedY+=scale*GameView.mapHeight;
		if(lb.bounds[0]>=GameView.mapWidth) lb.fixedX-=scale*GameView.mapWidth;
		if(lb.bounds[1]>=GameView.mapHeight) lb.fixedY-=scale*GameView.mapHeight;
	
		
		// Pixel bounds come from the fixed-point position after wrapping.
		lb.bounds[0]=lb.fixedX/scale;
		lb.bounds[1]=lb.fixedY/scale;				

		
		lb.lastTime=lb.now;

		// This calls the static overlapsWith declared below, which skips the tag check in
		// Sprite.overlapsWith.
		if(!overlapsWith(lb, GameView.getViewport()) ) lb.die();
		if(kind>0&&kind<3) {
			lb.bounds[2]=Math.abs(lb.velocity[0]*lb.step/90);
			lb.bounds[3]=Math.abs(lb.velocity[1]*lb.step/90);	
		}
	
		
	}

	void onHit(Sprite sp) {

		// Hits within 100 ms of spawnTime are ignored.
		if(GameView.frameDate.getTime()-spawnTime.getTime()<100) return;
	
		// attackMatrix is indexed [target team][shot team], and only a 1 lets damage through. For
		// example, a team 0 shot on a team 1 target reads attackMatrix[1][0] = 1.
		if(Sprite.attackMatrix[sp.team][team]!=1) return;
		
		if(sp.health<=0) return;
		
		
		// Both boxes use wrapped screen positions, so a shot and a target on opposite sides of a
		// map edge can still meet.
		int hwb[]=new int[4];hwb[0]=screenX();hwb[1]=screenY();hwb[2]=getWidth();hwb[3]=getHeight();
		int hwa[]=new int[4];hwa[0]=sp.screenX();hwa[1]=sp.screenY();hwa[2]=sp.getWidth();hwa[3]=sp.getHeight();
		if (!boxesOverlap(hwb, hwa) ) return;

		// The cast depends on the type: TYPE_TOWER is handled as a Tower.
		if(sp.getType()==TYPE_ENEMY) {
			((Tank)sp).takeDamage(damage);			
			// For each matching type, the target takes damage and the shot is removed. Any other
			// type leaves the shot alive.
			die();
		} else
		if(sp.getType()==TYPE_PLAYER) {
			((Tank)sp).takeDamage(damage);			
			die();
		} else 
		if(sp.getType()==TYPE_TOWER) {		
			((Tower)sp).takeDamage(damage);			
			die();
		} else 
		if(sp.getType()==TYPE_TURRET) {		
			((Turret)sp).takeDamage(damage);			
			die();
		}
		
	}

	/**
	 * Hides Sprite.overlapsWith and calls rectsIntersect directly, without the tag check.
	 */
	static boolean overlapsWith(Sprite sprite, int[] b) {
	    	return Sprite.rectsIntersect(sprite, sprite.bounds, b);
	}

}
