/*
 * Simulates the puck: it rides with the Robot in target, or flies loose with a per-tick velocity
 * once shoot() or pass() raise a flag that the next update() consumes. Each update() tick runs
 * these steps in order: track the scoring-chance charge, check two-line pass and offside, record
 * stats, resolve a pending shot and then a pending pass, move the puck, apply friction, and detect
 * a goal or a rebound. Coordinates are rink units, clamped to ±1440 across and ±2975 lengthwise,
 * which screenX() and screenY() map to pixels. Infractions and goals go to the owning
 * HockeyCanvas, and an infraction ends the tick early.
 */
package unnamed;

import VelmeLix.VelmeLix_2;

public class Shooter {
    /**
     * Owning match: supplies rule switches, players, the random source and difficulty, and
     * receives stats, infractions and goals.
     */
    private HockeyCanvas match;
    /**
     * Puck position in rink units; y runs lengthwise, with the goal band at |y| 2550..2775, and x
     * runs across.
     */
    public int         x;
    public int         y;
    /**
     * Position at the end of the previous tick, used for the moved flag and to require that a goal
     * entry happens on the current tick.
     */
    private int         prevX;
    private int         prevY;
    /**
     * Displacement added each tick while loose; friction takes 1 off each component per tick and
     * zeroes it below 20.
     */
    private int         velX;
    private int         velY;
    /**
     * Robot carrying the puck, or null while it is loose.
     */
    public Robot       target;
    private int         cooldown;
    /**
     * Set by shoot() and cleared by the next update() once the shot is resolved; passRequested
     * works the same for passes.
     */
    private boolean     shootRequested;
    public boolean     moved;
    private boolean     passRequested;
    /**
     * For a human carrier this is the charge that calcPercent starts from. For a computer carrier
     * it is the oscillating charge built at the end of update(). A shot turns it into the hit
     * chance.
     */
    private int         power;
    /**
     * +1 or -1: whether the computer charge in power is rising or falling.
     */
    private int         direction;
    /**
     * Robot aimed at by passTo(); only passTo() writes it, so it keeps its value for later passes.
     */
    private Robot       passTarget; 
    /**
     * Result of the shot roll: it aims the shot inside the goal mouth and is required for a goal
     * to count.
     */
    public boolean     onTarget;
    /**
     * Puck position when the last shot or pass was made; two-line pass and icing test where play
     * started from it.
     */
    private int         anchorX;
    private int         anchorY;
    /**
     * Position before the previous tick's move, so the offside check can see a crossing of the
     * ±1100 lines.
     */
    private int         lastX;
    private int         lastY;
    /**
     * Set by setTarget so the two-line pass check runs once per new carrier.
     */
    private boolean     targetChanged;
    /**
     * Robot that made the last shot or pass, named in two-line pass and icing calls.
     */
    public Robot       lastTarget;
    /**
     * Whether the controlled carrier was in the isFastTarget zone on the last tick, used to detect
     * entry.
     */
    private boolean     wasInZone;
    /**
     * Pass bonus added by calcPercent; passes in the zone raise it.
     */
    private int         bonus;
    public int         shotPower;
    /**
     * Millisecond start of the current charge; elapsed holds whole seconds since then and is
     * subtracted from the chance.
     */
    private long      startTime;
    private int         elapsed;
    public boolean     ready;
    
    /**
     * Starts at (0, 0) with all state cleared.
     */
    public Shooter(HockeyCanvas match) {
        this.match = match;
        reset(0, 0);
    }
    
    /**
     * Drops the loose puck at (x, y). Every position history field is set to the same point, so
     * the next update sees no crossing, no movement and no goal entry.
     */
    public void reset(int x, int y) {
        this.x = x;
        this.y = y;
        this.prevX = x;
        this.prevY = y;
        this.anchorX = x;
        this.anchorY = y;
        this.lastX = x;
        this.lastY = y;
        this.cooldown = 0;
        this.target = null;
        this.velX = 0;
        this.velY = 0;
        this.shootRequested = false;
        this.moved = false;
        this.passRequested = false;
        this.power = 0;
        this.wasInZone = false;
        this.direction = 1;
        this.targetChanged = false;
        this.bonus = 0;
        this.shotPower = 0;
        this.elapsed = 0;
        ready = true;
    }
    
    /**
     * Only plays sound 3 and raises the flag; the next update() resolves the shot.
     */
    public void shoot() {
    	match.midlet.playSound(3 );
        shootRequested = true;
    }
    
    /**
     * Without a passTarget set, the pass only leaves a carrier that is match.controlled; that
     * carrier aims at match.selected.
     */
    public void pass() {
    	match.midlet.playSound(4 );
    	passRequested = true;
    }
    
    public void passTo(Robot target) {
    	match.midlet.playSound(4 );
        passRequested = true;
        passTarget = target;
    }
    
    /**
     * robot must not be null, since isComputer() is called on it. A human carrier already in the
     * isFastTarget zone starts a charge at 25, timed from now. Otherwise power stays 0 until
     * update() sees the controlled carrier enter the zone and restarts it at 35.
     */
    public void setTarget(Robot robot) {
        target = robot;
        targetChanged = true;
        power = 0;
        ready = true;
        if (target.isComputer() || !isFastTarget())
            return;
        shotPower = 0;
        elapsed = 0;
        power = 25;
        startTime = System.currentTimeMillis();
    }
    
    /**
     * Maps -1440..1440 to pixel columns about 21..141, e.g. x 1440 gives 60 + 81 = 141.
     */
    public int screenX() {
        return x * 127 / 3000 + 63 + 18;
    }
    
    /**
     * y is inverted: 0 gives 143, 2975 gives -136 + 143 = 7, and -2975 gives 279.
     */
    public int screenY() {
        return -y * 276 / 6000 + 138 + 10 - 5;
    }
    
    /**
     * Example: power 35, bonus 10, shotPower 0, elapsed 3 gives 42; the result is clamped to
     * 0..100.
     */
    public int calcPercent() {
        int i = (power + bonus + shotPower) - elapsed;
        if (i > 100)
            i = 100;
        if (i < 0)
            i = 0;
        return i;
    }
    
    /**
     * True only when the carrier is in the half matching its side (side 1 with posY > 0, side 0
     * with posY < 0) and more than 1100 from centre, e.g. side 1 at posY 1500 but not at 900.
     */
    public boolean isFastTarget() {
        if (target == null || (target.getSide() != 1 || target.posY <= 0) && (target.getSide() != 0 || target.posY >= 0) || Math.abs(target.posY) <= 1100)
            return false;
        return true;
    }
    
    
    public void update() {
        // Any exception skips the rest of the tick and is not reported.
        try{
            // For the controlled carrier, power is kept only inside the zone and restarts at 35 on
            // entry. elapsed then counts whole seconds, so the chance drops by 1 per second.
            // Example: enter with no bonus and shoot 4 s later, giving 35 - 4 = 31 before
            // adjustments.
            if(target == match.controlled) {
                boolean isFastZone = isFastTarget();
                power = isFastZone ? power : 0;
                if(!wasInZone && isFastZone) {
                        bonus = 0;
                        shotPower = 0;
                        elapsed = 0;
                        power = 35;
                        startTime = System.currentTimeMillis();
                }
                if(isFastZone)
                    elapsed = (int)(System.currentTimeMillis() - startTime) / 1000;
                wasInZone = isFastZone;
            } else if(target != null) {
                bonus = 0;
                shotPower = 0;
                elapsed = 0;
            }
                
            // After a change of carrier between teammates: a side-1 receiver with anchorY -1500
            // and the puck at y 200 triggers infraction 0 on the passer. Side 0 is the mirror
            // case.
            if(targetChanged) {
                targetChanged = false;
                // two-line pass
                if(match.isTwoLinePassOn() && lastTarget != null && target != null && lastTarget.isComputer() == target.isComputer())
                    if((target.getSide() == 1 && anchorY < -1100 && y > 0) || (target.getSide() == 0 && anchorY > 1100 && y < 0)) {
                        // Returning also skips the lastX/lastY update and the stats for this tick.
                        match.callInfraction(0, lastTarget);
                        return;
                    }
            }
            
            // offside
            if(match.isOffsideOn() && target != null) {
                // When the puck crosses +1100 upward, an able teammate of the carrier already past
                // 1100 on side 1 triggers infraction 2. The second block mirrors this at -1100 for
                // side 0. Away players are read with home-array indices, so awayPlayers must be at
                // least as long.
                Robot homePlayers[] = match.homePlayers;
                Robot awayPlayers[] = match.awayPlayers;
                if(lastY <= 1100 && y > 1100) {
                    for(int j = 0; j < homePlayers.length; j++)
                        if((!target.isComputer() && homePlayers[j] != target && homePlayers[j].canAct() && homePlayers[j].getSide() == 1 && homePlayers[j].posY > 1100) || (target.isComputer() && awayPlayers[j] != target && awayPlayers[j].canAct() && awayPlayers[j].getSide() == 1 && awayPlayers[j].posY > 1100)) {
                            match.callInfraction(2, target);
                            return;
                        }
                }
                if(lastY >= -1100 && y < -1100) {
                    for(int k = 0; k < homePlayers.length; k++) {
                        if((!target.isComputer() && homePlayers[k] != target && homePlayers[k].canAct() && homePlayers[k].getSide() == 0 && homePlayers[k].posY < -1100) || (target.isComputer() && awayPlayers[k] != target && awayPlayers[k].canAct() && awayPlayers[k].getSide() == 0 && awayPlayers[k].posY < -1100)) {
                            match.callInfraction(2, target);
                            return;
                        }
                    }
                }
            }
        
            // Records the position before this tick's move; the next tick's offside check compares
            // it with where the move ended.
            lastX = x;
            lastY = y;
            // Stat 1 grows by one per tick of possession. The first argument is 1 for a computer
            // carrier and 0 otherwise.
            if(target != null) {
                if(target.isComputer())
                    match.recordStat(1, 1);
                else
                    match.recordStat(0, 1);
            }
            
            // Default velocity is 5/2 of the carrier's heading offsets; it is replaced by an aimed
            // one when the shot hits or has power.
            if(shootRequested) {
                anchorX = x;
                anchorY = y;
                lastTarget = target;
                
                if(target != null) {
                    if(target.isComputer())
                        match.recordStat(1, 2);
                    else
                        match.recordStat(0, 2);
                }
                    
                shootRequested = false;
                if(target != null) {  
                    velX = (Robot.directionOffsets[0][target.heading] * 5) / 2;
                    velY =  (Robot.directionOffsets[1][target.heading] * 5) / 2;
                    // Human chance: calcPercent, minus the handicap when there is no pass bonus,
                    // plus a depth term, minus 25 for each opponent within 200 on both axes, plus
                    // the team-strength gap. It is clamped to 0..100 and zeroed outside the zone.
                    if(!target.isComputer()) {
                        power = calcPercent();
                        // Without a pass bonus, the difficulty's match.shotHandicaps entry is subtracted.
                        if(bonus == 0)
                            power -= match.shotHandicaps[match.getDifficulty()];
                        bonus = 0;
                        shotPower = 0;
        
                        // Depth term: posY 2000 gives 900 * 5 / 1450 = 3, and 2549 gives at most
                        // 4.
                        if(Math.abs(target.posY) < 2550) {
                            int d = Math.abs(target.posY) - 1100;
                            power += d * 5 / 1450;
                        }
        
                        int i;
                        for(i = 0; i < match.awayPlayers.length; i++)
                            if(Math.abs(match.awayPlayers[i].posX - x) < 200 && Math.abs(match.awayPlayers[i].posY - y) < 200)
                                power -= 25;
        
                        i = 0;
                        for(int j = 0; j < match.homePlayers.length; j++)
                            if(target == match.homePlayers[j])
                                i = j;
        
                        power += VelmeLix_2.strengths[match.homeTeam] - VelmeLix_2.strengths[match.awayTeam];
                        if(power < 0)
                            power = 0;
                        if(power > 100)
                            power = 100;
                        if(!isFastTarget())
                            power = 0;
                        
                    } else if((target.getSide() == 1 && target.posY > 0) || (target.getSide() == 0 && target.posY < 0)) {
                        // A computer shot keeps its charged power only from 500 to 2550 into its
                        // attack half; otherwise power and the charge direction reset.
                        if(Math.abs(target.posY) > 500 && Math.abs(target.posY) < 2550)
                        {
                            ;
                        } else
                        {
                            power = 0;
                            direction = 1;
                        }
                    } else {
                        power = 0;
                        direction = 1;
                    }
                    
                    // For example, computer power 60 at difficulty 1 gives a 30% chance.
                    if(target.isComputer())
                        onTarget = Math.abs(match.random.nextInt()) % 100 < power / (3 - match.getDifficulty());
                    else
                        onTarget = Math.abs(match.random.nextInt()) % 100 < power;
                    // A shot that missed with zero power keeps the heading velocity and is not
                    // aimed.
                    if(onTarget || power > 0) {
                        // Turns the carrier toward the end the puck is on, choosing straight or
                        // angled by whether |x| is under 360.
                        if(y >= 0) {
                            if(Math.abs(x) < 360)
                                target.turnTo(0);
                            else if(x < 0)
                                target.turnTo(1);
                            else
                                target.turnTo(7);
                        } else {
                            if(Math.abs(x) < 360)
                                target.turnTo(4);
                            else if(x < 0)
                                target.turnTo(3);
                            else
                                target.turnTo(5);
                        }
                        
                        int dstX = 0;
                        int dstY = 0;
                        // A hit aims 150 from the middle, inside the |x| < 360 goal mouth tested
                        // below; a miss aims at 370, just outside it.
                        if(onTarget) {
                            if(target.posX > 0)
                                dstX = 150;
                            else
                                dstX = -150;
                        } else if(target.posX > 0)
                            dstX = 370;
                        else
                            dstX = -370;
                        
                        if(target.posY >= 0)
                            dstY = 2550;
                        else
                            dstY = -2550;
        
                        // The aim vector is divided by the number of whole 150s in its larger
                        // component, e.g. (300, 1500) gives mul 10 and velocity (30, 150).
                        velX = dstX - target.posX;
                        velY = dstY - target.posY;
                        int mul = Math.max(Math.abs(velX), Math.abs(velY)) / 150;
                        if(mul > 1) {
                            velX /= mul;
                            velY /= mul;
                        }
                        
                    }
                }
                // The puck is released whatever the roll.
                target = null;
            }
            
            if(passRequested) {
                anchorX = x;
                anchorY = y;
                lastTarget = target;
                
                // A human pass in the zone raises the bonus from 0 to 10, from 10..19 to 20, and
                // otherwise to 35. Past |posY| 2550 it is set to 30.
                if(target != null && !target.isComputer()) {
                    if(isFastTarget()) {
                        if(Math.abs(target.posY) > 2550)
                            bonus = 30;
                        else if(bonus < 10)
                            bonus = 10;
                        else if(bonus < 20)
                            bonus = 20;
                        else
                            bonus = 35;
                    }
                    // ready becomes true with a 40% chance.
                    ready = Math.abs(match.random.nextInt() % 100) < 40;
                }
                if(target != null) {
                    if(target.isComputer())
                        match.recordStat(1, 3);
                    else
                        match.recordStat(0, 3);
                }
                passRequested = false;
                // The target point is the receiver one step ahead: its position plus heading
                // offset times speed, scaled like a shot.
                if(target == match.controlled) {
                    velX = (match.selected.posX + Robot.directionOffsets[0][match.selected.heading] * match.selected.speed) - target.posX;
                    velY = (match.selected.posY + Robot.directionOffsets[1][match.selected.heading] * match.selected.speed) - target.posY;
                    int mul;
                    if((mul = Math.max(Math.abs(velX), Math.abs(velY)) / 150) > 1) {
                        velX /= mul;
                        velY /= mul;
                    }
                    target = null;
                } else if(passTarget != null && target != null) {
                    velX = (passTarget.posX + Robot.directionOffsets[0][passTarget.heading] * passTarget.speed) - target.posX;
                    velY = (passTarget.posY + Robot.directionOffsets[1][passTarget.heading] * passTarget.speed) - target.posY;
                    int mul;
                    if((mul = Math.max(Math.abs(velX), Math.abs(velY)) / 150) > 1) {
                        velX /= mul;
                        velY /= mul;
                    }
                    target = null;
                }
            }
            
            // A carried puck sits 100 units ahead on each axis where the heading offset is
            // non-zero, since offset / |offset| is its sign. A zero offset throws
            // ArithmeticException, which leaves that axis on the carrier.
            if(target != null) {
                try {
                    x = target.posX + Robot.directionOffsets[0][target.heading] / Math.abs(Robot.directionOffsets[0][target.heading]) * 100;
                } catch(Exception e) {
                    x = target.posX;
                }
                try {
                    y = target.posY + Robot.directionOffsets[1][target.heading] / Math.abs(Robot.directionOffsets[1][target.heading]) * 100;
                } catch(Exception e) {
                    y = target.posY;
                }
            } else  {
                x += velX;
                y += velY;
                
                // icing
                if(match.isIcingOn() && target == null && lastTarget != null && ((anchorY > 0 && y < -2600) || (anchorY < 0 && y > 2600)))
                    if((lastTarget.getSide() == 1 && y > 0) || (lastTarget.getSide() == 0 && y < 0)) {
                        // Icing needs a loose puck sent from one half to beyond 2600 at the other
                        // end. It is called only when both teams have the same number of able
                        // players.
                        int homeCount = 0;
                        int awayCount = 0;
                        for(int i = 0; i < match.homePlayers.length; i++) {
                            if(match.homePlayers[i].canAct())
                                homeCount++;
                            if(match.awayPlayers[i].canAct())
                                awayCount++;
                        }
                        
                        if(homeCount == awayCount) {
                            match.callInfraction(1, lastTarget);
                            
                            return;
                        }
                    }
                    
                
                // Corners are cut diagonally where the overshoot past 1200 and 2700 sums above
                // 300, e.g. (1400, 2850) gives 350. A diagonal move reverses. A straight move
                // loses a third of its speed and turns toward the centre.
                if(Math.abs(x) > 1200 && Math.abs(y) > 2700) {
                    if(Math.abs(x) - 1200 + (Math.abs(y) - 2700) > 300) {
                        if(velX != 0 && velY != 0) {
                            x -= velX;
                            y -= velY;
                            velX = -velX;
                            velY = -velY;
                        } else if(velX == 0) {
                            x -= velX;
                            y -= velY;
                            velY = (velY * 2) / 3;
                            velX = -Math.abs(velY) * x / Math.abs(x);
                        } else if(velY == 0) {
                            x -= velX;
                            y -= velY;
                            velX = (velX * 2) / 3;
                            velY = -Math.abs(velX) * y / Math.abs(y);
                        }
                    }
                } else if(Math.abs(x) > 1440) {
                    x = 1440 * Math.abs(x) / x;
                    if(Math.abs(velY) < 1)
                        velX = -velX;
                    else
                        velX = 0;
                } else if(Math.abs(y) > 2975) {
                    // End boards behave the same with the axes swapped.
                    y = 2975 * Math.abs(y) / y;
                    if(Math.abs(velX) < 1)
                        velY = -velY;
                    else
                        velY = 0;
                }
            }    
            // Friction: 150 becomes 149, while 20 becomes 19 and is then zeroed.
            if(velX > 0)
                velX--;
            if(velY > 0)
                velY--;
            if(velX < 0)
                velX++;
            if(velY < 0)
                velY++;
            if(Math.abs(velX) < 20)
                velX = 0;
            if(Math.abs(velY) < 20)
                velY = 0;
            if(prevX == x && prevY == y)
                moved = false;
            else {
                cooldown = cooldown >= 0 ? 0 : cooldown + 1;
                moved = true;
            }
            
            // The puck scores only if it entered the band this tick and onTarget is set. It is
            // then pinned at ±2700, and scoreGoal gets true for the positive end.
            if(Math.abs(y) > 2550 && Math.abs(y) < 2775 && Math.abs(x) < 360 && target == null)
                if(Math.abs(prevY) <= 2550 && onTarget) {
                    velX = 0;
                    velY = 0;
                    y = 2700 * Math.abs(y) / y;
                    match.scoreGoal(y > 0);
                } else {
                    // Otherwise it rebounds with a random skew p from 1 to 7, e.g. p 3 turns (-40,
                    // 100) into (52, -70).
                    x -= velX;
                    y -= velY;
                    velX = -velX;
                    velY = -velY;
                    if(velX != 0 || velY != 0) {
                        int pct1 = Math.abs(match.random.nextInt() % 7) + 1;
                        velX = velX * (10 + pct1) / 10;
                        velY = velY * (10 - pct1) / 10;
                    }
                }
            // Saved after any goal or rebound change so the next tick's moved and goal-entry tests
            // use the final position.
            prevX = x;
            prevY = y;
            // The computer charge steps by 5, by 10 above 50 and by 15 above 75, e.g. 70 goes to
            // 85. At 100 or more it turns back down, and it can overshoot, e.g. 95 goes to 110.
            if(target != null && target.isComputer()) {
                boolean inAttackHalf = (target.getSide() == 1 && target.posY > 0) || (target.getSide() == 0 && target.posY < 0);
                boolean inRange = Math.abs(target.posY) > 500 && Math.abs(target.posY) < 2550;
                if (inAttackHalf && inRange)
                {
                    power += 5 * direction;
                    if(power > 50)
                        power += 5 * direction;
                    if(power > 75)
                        power += 5 * direction;
                    if(power >= 100)
                        direction = -1;
                    else if(power < 0) {
                        power = 0;
                        direction = 1;
                    }
                }
            }
        }catch(Exception e){}
    }
}
