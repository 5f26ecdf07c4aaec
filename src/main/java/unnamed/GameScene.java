package unnamed;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene
{  
    // state values
    private static final int MESSAGE = 0;
    private static final int RUNNING = 1;    
    private static final int MAIN_TO_GAME = 3;
    private static final int GAME_OVER = 6;
    private static final int SHOW_RANK = 7;
    private static final int LARGE_ANIM = 8;
    
    /** level */
    public int round;
    
    /** lives */
    public int lives;
    
    /** score */
    public int score;
    
    /** random number generator */
    private static Random random = new Random(System.currentTimeMillis());
        
    /** state */
    private int state;
    
    /** state to return to after message shown */
    private int returnState;
    
    /** frame counter */
    public int frameCounter = 0;
    
    /** input */
    private Input input;
    
    /** parent */
    private Game game;
    
    /** viewport */
    public int originX;    
    public int originY;
    public int viewWidth;
    public int viewHeight;
    
    /** text position */
    private int textX;
    
    /** speed */
    private int speed;
    
    /** accelleration */
    private int accel;
    
    /** min. speed */
    private int minSpeed;
    
    /** max. speed */
    private int maxSpeed;
    
    /** text message */
    private String message;    
    
    /** text message skipped by the player ? */
    private boolean skipped;
    
    /** round in progress ? */
    public boolean inProgress;
    
    /** high score rank (0 if none) */
    private int rank;
       
    /** left crab object */
    public LeftCrab leftCrab;
    
    /** right crab object */
    public RightCrab rightCrab;
    
    /** ball object */
    public Ball ball;
       
    /** wall layout */
    public int[] layout;
        
    /** cell gap */
    public int gap;   
    
    /** wall graphics */
    public Image wallImage;
    public Image[] cloudImages;
        
    /** wind direction */
    public int direction;
    
    /** particles */
    private Vector particles;
    private Image crab0Shadow;
    private Image crab1Shadow;
    private Image ballShadow;
    public Image water0;
    public Image water1;
    private int waterFrame;
    private int waterTimer;
    
    /** splash */
    private Splash splash;
    private int splashTimer;
    
    /** fish */
    private Fish fish;
    private int fishTimer;
    
    /** animation */
    private Image[] animFrames;
    private int animFrame;
    private int animTimer;
          
    /**
     * Create a new game scene
     */
    public GameScene(Game game, Input input)
    {      
        this.game = game;
        this.input = input;
        
        Splash.load();
        Fish.load();
        
        // All images load in one try block, so a failure leaves that image and every later one
        // null, and the failure is only logged.
        try
        {    	
            // load the various images
        	wallImage = Image.createImage("/wall.png");
            cloudImages = new Image[4];
            for(int i=0;i<cloudImages.length;i++)
            	cloudImages[i] = Image.createImage("/clouds/cloud" + i + ".png");
            crab0Shadow = Image.createImage("/crabs/crab0_shadow.png");
            crab1Shadow = Image.createImage("/crabs/crab1_shadow.png");            
            ballShadow = Image.createImage("/ball/shadow.png");            
            water0 = Image.createImage("/water0.png");
            water1 = Image.createImage("/water1.png");
            waterFrame = 0;
        }   
        catch(Exception e)                 
        {                 
        	Log.error("Error loading engine images - " + e); 
        }
        
        // setup viewport
        originX = 0;
        originY = 0;
        // Sizes assume a 176x220 pixel screen. All four values are then kept in 8-bit fixed point,
        // so the width becomes 176 << 8 = 0xB000 and the height 220 << 8 = 0xDC00.
        viewWidth = 176 - originX;
        viewHeight = 220 - originY;
        originX = originX << 8;
        originY = originY << 8;
        viewWidth = viewWidth << 8;
        viewHeight = viewHeight << 8;            
        
        // create crab objects
        leftCrab = new LeftCrab(this.input);
        // The crabs and the ball must exist before the reset() call at the end of the constructor,
        // because reset() calls reset() on each of them.
        rightCrab = new RightCrab(this);
        ball = new Ball(this, this.game);
        
        // get grid size etc.
        layout = Resources.layout;
        
        gap = 16;
        
        // create buffers
        particles = new Vector();
        
        // reset
        reset();
    }

    public void startRound()
    {
        // Rounds are counted from 0, so the one shown is round + 1.
        showMessage(Strings.texts[41] + " " + (round + 1), RUNNING);
        if(game.musicOn)
            game.music.start();
    }
    
    public void stopMusic()
    {
        if(game.musicOn)
        {
            game.music.stop();
        }
    }
    
    /**
     * Update state
     * @param delta milliseconds since last update
     */
    public void update(long delta)
    {
        // update state 
        if(game.state == Game.PLAYING)
        {
            switch(state)
            {
                case MESSAGE:
                    // update text position
                    textX += (speed * delta) / 1000L;
                    // Until FIRE is pressed, the text slows down while its centre is left of
                    // 0x5800 (88 << 8, mid-screen) and speeds up again after it. Speed stays
                    // clamped between minSpeed and maxSpeed.
                    if(!skipped)
                    {
                        // slow to middle of screen
                        if(textX < 0x5800)
                        {
                            // decelerate
                            speed -= (accel * delta) / 1000L;
                            if(speed < minSpeed)
                                speed = minSpeed;
                        }
                        else
                        {
                            // accelerate
                            speed += (accel * delta) / 1000L;
                            if(speed > maxSpeed)
                                speed = maxSpeed;                                
                        }
                        
                        // user pressed FIRE
                        if(input.isFiring())
                        {
                            // continue at double speed
                            speed = maxSpeed << 1;
                            // Once skipped is set, the clamps above no longer run, so the text keeps
                            // twice the top speed until it leaves the screen.
                            skipped = true;
                        }
                    }
                    
                    // finished ?
                    if(textX > (176 + (Resources.font.stringWidth(message) / 2)) << 8)
                    {
                        // return to original state
                        state = returnState;
                    }
                    break;
                    
                case RUNNING:
                    inProgress = true;
                    leftCrab.update(delta);
                    rightCrab.update(delta);
                    ball.update(delta);
                    
                    // out of lives ?
                    if(lives < 0)
                    {
                        state = GAME_OVER;
                        if(game.musicOn)
                            game.music.play(4, 1);
                    }
                    break;
                    
                case MAIN_TO_GAME:
                    reset();
                    break;                    
                    
                case GAME_OVER:
                    inProgress = false;
                    boolean isHighScore = false;
                    int index = 0;
                    // Only a strictly greater score ranks, so a tie goes below the existing entry.
                    // The table is taken to hold at least 10 entries.
                    for(int i=0;i<10 && !isHighScore;i++)
                    {
                        if(score > game.highScores[i])
                        {
                            // insert new score entry into list
                            index = i;
                            isHighScore = true;
                            
                            // add new score
                            for(int k=9;k>index;k--)
                            {
                                game.highScores[k] = game.highScores[k - 1];
                                game.highScoreDates[k] = game.highScoreDates[k - 1];
                            }
                            game.highScores[index] = score;
                            
                            // set date
                            Date now = new Date();
                            now.setTime(System.currentTimeMillis());
                            String date = now.toString();
                            // This relies on the standard Date.toString layout "EEE MMM dd
                            // HH:mm:ss zzz yyyy" and builds "yyyy-MMM-dd" from the year, the month
                            // abbreviation and the day.
                            date = date.substring(date.length() - 4, date.length()) + "-" + 
                                    date.substring(4, 7) + "-" +
                                    date.substring(8, 10);
                            game.highScoreDates[index] = date;
                            break;
                        }
                    }
                    
                    if(isHighScore)
                    {
                        // Rank is 1-based so that 0 can mean no high score.
                        rank = (index + 1);
                        // showMessage switches to MESSAGE, so GAME_OVER runs only once. The chosen
                        // state follows when the message has scrolled away.
                        showMessage(Strings.texts[19], SHOW_RANK);
                    }    
                    else
                    {
                        rank = 0;
                        showMessage(Strings.texts[19], LARGE_ANIM);
                    }
                    break;
                    
                case SHOW_RANK:
                    showMessage(Strings.texts[21] + " - " + rank + " " + Strings.texts[22], LARGE_ANIM);
                    break;
                    
                case LARGE_ANIM:
                    int nextState = LARGE_ANIM;
                    // The first pass only loads the frames, so FIRE is not checked until the next
                    // update.
                    if(animFrames == null)
                    {
                        animFrames = new Image[2];
                        try
                        {
                            if(rank > 0)
                            {
                                animFrames[0] = Image.createImage("/anim/happy0.png");
                                animFrames[1] = Image.createImage("/anim/happy1.png");
                            }
                            else
                            {
                                animFrames[0] = Image.createImage("/anim/sex0.png");
                                animFrames[1] = Image.createImage("/anim/sex1.png");
                            }
                        }
                        catch(Exception e)
                        {
                            Log.warn("Error loading large animation: " + e);
                        }
                        animTimer = 0;
                        animFrame = 0;
                    }
                    else
                    {
                        // The compound assignment narrows the long delta to int.
                        animTimer += delta;
                        if(animTimer >= 200)
                        {
                            animTimer = 0;
                            if(animFrame < animFrames.length - 1)
                                animFrame++;
                            else
                                animFrame = 0;
                        }
                        if(input.isFiring())
                        {
                            // MAIN_TO_GAME calls reset() on the next update, which clears
                            // animFrames so the frames reload for the next game.
                            nextState = MAIN_TO_GAME;
                        }
                    }
                    state = nextState;
                    break;
            }
            
            // leave to the menu on key press
            if(input.wasPressed(Input.SOFT1) || input.wasPressed(Input.SOFT2))
                game.setScreen(Game.MENU);
        }
        
        // update particles
        for(int i=0;i<particles.size();i++)
        {
            Particle particle = (Particle)particles.elementAt(i);
            particle.update(delta);
            
            // cleanup ?
            if(particle.done)
            {
                particles.removeElementAt(i);
                // Removing shifts the later elements down, so the index steps back to avoid
                // skipping one.
                i--;
            }
        }
        
        // add particle ?
        if(particles.size() < 3)
        {
            // While fewer than three particles exist, a new one appears with a chance of roughly 1
            // in 64 per update.
            if(random(64) == 0)
            {
                Particle particle = new Particle(this);
                // negative direction starts at the right edge
                if(direction < 0)
                {
                    // viewWidth is the right edge (176 px). The vertical centre lands between 0x4800
                    // and 0x8000, i.e. 72 to 128 px.
                    particle.setPosition(viewWidth + ((particle.getWidth() << 8) / 2), 0x4800 + random(0x3800) - ((particle.getHeight() << 8) / 2));
                }
                else
                {
                    particle.setPosition((-1 * (particle.getWidth() << 8) / 2), 0x4800 + random(0x3800) - ((particle.getHeight() << 8) / 2));
                }
                particles.addElement(particle);
            }
        }
        
        // update splash
        if(splash != null)
        {
            splash.update(delta);
            if(splash.done)
            {
                splash = null;
                // The next splash waits 0 to 9999 ms. The timer starts at 0, so the first splash
                // appears on the first update, and the same holds for the fish.
                splashTimer = random(10000);
            }
        }
        else
        {
            splashTimer -= delta;
            if(splashTimer <= 0)
                splash = new Splash();
        }
        
        // update fish
        if(fish != null)
        {
            fish.update(delta);
            if(fish.done)
            {
                fish = null;
                fishTimer = random(10000);
            }   
        }
        else
        {
            fishTimer -= delta;
            if(fishTimer <= 0)
                fish = new Fish(this);
        }
        
        // update waves
        waterTimer += delta;
        // The wave frame cycles 0 to 3 every 350 ms. Resetting the timer to 0 discards any
        // overshoot.
        if(waterTimer >= 350)
        {
            if(waterFrame < 3)
                waterFrame++;
            else
                waterFrame = 0;
            
            waterTimer = 0;
        }
    }
    
    /**
     * Render scene
     */
    public void render(Graphics g)
    {   
        // clear screen
        g.drawImage(game.background, 0, 0, Graphics.TOP | Graphics.LEFT);
                
        // draw waves
        switch(waterFrame)
        {
            // none
            case 0:
                break;
                
            // wave 1
            case 1:
                g.drawImage(water0, 88, 133, Graphics.HCENTER | Graphics.TOP);
                break;
                
            // wave 2
            case 2:
                g.drawImage(water0, 88, 133, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(water1, 88, 139, Graphics.HCENTER | Graphics.TOP);
                break;
                
            // wave 3
            case 3:
                g.drawImage(water1, 88, 139, Graphics.HCENTER | Graphics.TOP);
                break;
        }
        
        // draw particles
        for(int i=0;i<particles.size();i++)
        {
            Particle particle = (Particle)particles.elementAt(i);
            particle.render(g, 0, 0);
        }
        
        // draw splash
        if(splash != null)
            splash.render(g);
        if(fish != null)
            fish.render(g);
        
        	// order of rendering and whether crabs etc. are drawn
        	// depends on the "state"

        if(game.state == Game.PLAYING)
        {        	       
        	// draw large animation
        	if(state == LARGE_ANIM && animFrames != null)
        		g.drawImage(animFrames[animFrame], 88, 204, Graphics.HCENTER | Graphics.BOTTOM);
        	
        	// draw crab shadows
        	if(state != LARGE_ANIM)
        	{
        		// Shadow bottoms sit on the line y = 204, which is the same baseline used by the
        		// wall and the large animation.
        		g.drawImage(crab0Shadow, leftCrab.getX() >> 8, 204 - crab0Shadow.getHeight(), Graphics.HCENTER | Graphics.TOP);
        		g.drawImage(crab1Shadow, rightCrab.getX() >> 8, 204 - crab1Shadow.getHeight(), Graphics.HCENTER | Graphics.TOP);
        		g.drawImage(ballShadow, ball.getX() >> 8, 204 - ballShadow.getHeight(), Graphics.HCENTER | Graphics.TOP);
        	}
        }        
        
        // not large anim ?
        if(game.state == Game.PLAYING)
        {
	        if(state != LARGE_ANIM)
	        {
	        	// Drawing goes back to front. The right crab comes first, then the ball if its
	        	// layer is 1 (behind the wall), then the wall, then the left crab, then the ball
	        	// if its layer is 0 (in front).
	        	rightCrab.render(g);
	        	if(ball.layer == 1)
	        		ball.render(g);
	            // draw wall
	            g.drawImage(wallImage, 88, 204 - (6 * wallImage.getHeight() / 8), Graphics.HCENTER | Graphics.TOP);
	            
	            // draw left-crab
	            leftCrab.render(g);
	            if(ball.layer == 0)
	            	ball.render(g);
	            
	            // draw lives
	            for(int i=0;i<lives;i++)
	            	g.drawImage(game.lifeIcon, 4 + 4 * (i + 1) + game.lifeIcon.getWidth() * i, 4, Graphics.LEFT | Graphics.TOP);
	            
	            // draw score
	            g.setFont(Resources.font);
	            // A colour of 255 is RGB 0x0000FF.
	            drawText(g, "" + score, 4, 4 + game.lifeIcon.getHeight() + 4, Graphics.LEFT | Graphics.TOP, 255, 255);            
	        }
	        
	        if(state == MESSAGE)
	            {
		        	 g.setFont(Resources.font);
		             drawText(g, message, textX >> 8, (220 - Resources.font.getHeight()) >> 1, Graphics.HCENTER | Graphics.TOP, 255, 255);
	            }
        }
        else
        {
	        // draw wall
	        g.drawImage(wallImage, 88, 204 - (6 * wallImage.getHeight() / 8), Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    /**
     * Draw text
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int colour, int yOffset)
    {
    	// set colour
    	g.setColor(colour);
    	
        // draw it
        g.drawString(text, x, y, anchor);
    }
    
    /**
     * Show message
     */
    private void showMessage(String message, int returnState)
    {
    	// set return state
    	this.returnState = returnState;
    	
        skipped = false;
        
        // set text
        this.message = message;
        
        // start text offscreen
        textX = (Resources.font.stringWidth(this.message) << 8);
        // The text is drawn centred on textX. Starting at minus half its width puts it just off
        // the left edge, e.g. 60 pixels gives -(0x3C00 >> 1) = -0x1E00. MESSAGE ends when the centre
        // passes 176 plus half the width, which means fully off the right edge.
        textX = textX >> 1;
        textX = textX * -1;
        
        // set speed
        maxSpeed = 0xB000;
        // Speeds are fixed-point units per second. 0xB000 is 176 px/s, which crosses the screen in
        // one second. The minimum is 45056 / 6 = 7509, about 29 px/s. Accel equals maxSpeed, so
        // going from minimum to maximum takes about 0.83 s.
        minSpeed = maxSpeed / 6;
        speed = maxSpeed;
        accel = maxSpeed;
                
        // start state
        state = MESSAGE;
    }
    
    /**
     * Reset game
     */
    public void reset()
    {
    	animFrames = null;
    	// The wind strength is 128 to 383, and its sign is chosen at random.
    	direction = random(256) + 128;
    	if(random(2) == 0)
    		direction *= -1;
    	rank = 0;
        inProgress = false;
        round = 0;
        score = 0;
        lives = 5;
        leftCrab.reset();
        rightCrab.reset();
        ball.reset();
        // After a reset play resumes straight in RUNNING, with no round message.
        state = RUNNING;
    }

    /**
     * Get pseudo random number between 0 and limit-1
     */
    public static int random(int limit)
    {
        // A limit of 0 throws ArithmeticException from the modulo.
        return Math.abs(random.nextInt()) % Math.abs(limit);
    }
    
    /**
     * Get the sign for a given number, returns -1 for negatives, 0 for zero and
     * +1 for positive numbers
     */
    public static int sign(int i)
    {
        return (i == 0 ? 0 : (i < 0 ? -1 : 1));
    }
}
