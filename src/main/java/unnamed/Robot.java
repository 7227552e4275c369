/*
 * Simulates one skater or goalie on a rink, moving in eight headings at an integer speed of 0 to
 * 4. Targets are clamped to ±1500 in X and ±3000 in Y. Three per-frame updates each advance
 * timers, move the skater and contest the shared puck, whose holder is puck.target: updateBase,
 * updateGoalie and updateOpponent, the last of which chooses moves through random rolls and
 * teammates in awayPlayers. Input methods such as press, release, queuePass and queueTackle only
 * set flags that a later update consumes. Turns are requested through turnTo and carried out one
 * step at a time by the updates.
 */
package unnamed;

public class Robot {
	/**
	 * Shared game state is read through this reference: the puck, frame counter, random source,
	 * player arrays and the controlled skater.
	 */
	private HockeyCanvas arena;
	// Per-heading step: row 0 is the X offset, row 1 the Y offset, for headings 0..7.
	public static final int[][] directionOffsets =
	  { {0, 60, 90, 60, 0, -60, -90, -60}, {90, 60, 0, -60, -90, -60, 0, 60} };
	// Maps a heading to its sprite direction index.
	public static final int[] mirrorDirection = {4, 3, 2, 1, 0, 7, 6, 5};
	/**
	 * Rink coordinates; getScreenY draws larger Y values higher on the screen.
	 */
	public int posX;
	public int posY;
	private int stallA;
	private int stallB;
	/**
	 * Step scale 0..4: advance moves offset*speed/4 per call, so speed 4 covers 90 units on an
	 * axis heading and 60 on each axis on a diagonal.
	 */
	public int speed;
	/**
	 * Index 0..7 into directionOffsets: 0 is +Y, 2 is +X, 4 is -Y, 6 is -X, and the odd values are
	 * the diagonals between them.
	 */
	public int heading;
	/**
	 * Scratch value for turnTo: the shorter number of heading steps between the current and the
	 * requested heading, 0..4.
	 */
	private int turnDelta;
	private boolean human;
	private boolean fireQueued;
	private boolean passQueued;
	/**
	 * Ticks in which the skater cannot pick up the puck; shooting, passing and losing the puck to
	 * a steal set it to 10.
	 */
	private int cooldown;
	/**
	 * Goalie ticks to wait after a pickup before the holding check and the outlet pass run; set to
	 * 6..8 on pickup.
	 */
	private int pauseTimer;
	private boolean tackleQueued;
	/**
	 * 1 while steering toward targetX/targetY, 0 otherwise; the updates switch to target-seeking
	 * while it is 1.
	 */
	public int hasTarget;
	private int targetX;
	private int targetY;
	public int team;
	public int homeX;
	public int homeY;
	/**
	 * Ticks left of the stall set by a snap turn; in this class only the sprite choice in getFrame
	 * reads it.
	 */
	private int stunTimer = 0;
	/**
	 * animFrame advances once per update, so the skating sprite alternates every four updates.
	 */
	private static final int[] animPattern = {0, 0, 0, 0, 1, 1, 1, 1};
	private int animFrame;
	public int lives;
	/**
	 * Number of updates in which updateBase stops after turning, acceleration and the penalty
	 * check; freeze sets it to 4.
	 */
	private int freezeTicks;
	private boolean penalized;
	/**
	 * Cleared when a penalized skater reaches its target; endPenalty and reset set it again.
	 */
	public boolean onIce;
	private int penaltyStart;
	/**
	 * Ticks of being knocked down: while it is positive, speed is forced to 1, canAct is false and
	 * getFrame shows the hit frames.
	 */
	private int hitTimer;
	/**
	 * Copy of the latest target for drawing; only setDisplayTarget and returnHome update it.
	 */
	public int displayX;
	public int displayY;
	/**
	 * Pending rotation of +1 or -1 heading steps, applied every fourth frame until heading equals
	 * targetHeading; 0 when not turning.
	 */
	public int turnDir;
	public int targetHeading;
	public boolean charging;
	/**
	 * Wall-clock time of press, compared in release to decide on a full-power shot.
	 */
	public long chargeStartMs;
	public boolean active;
	/**
	 * Boost for the next advance only; advance resets it to 1 after use.
	 */
	public int speedMultiplier;
	public int stealChance;
	public int foulChance;
	/**
	 * Wall-clock time of the goalie's pickup, used for the 2500 ms holding limit.
	 */
	private long pickupMs;

	/**
	 * Only stores the collaborators; reset sets the home spot, team, lives and the movement state
	 * before play.
	 */
	public Robot(HockeyCanvas arena, boolean human, boolean active) {
		this.arena = arena;
		this.human = human;
		this.active = active;
	}

	public Robot(HockeyCanvas arena, boolean human) {
		this(arena, human, false);
	}

	/**
	 * Returns the skater to a start state: stopped, without a target, not penalized, on the ice,
	 * with the cooldown, stun and hit timers and all queued actions cleared.
	 */
	public void reset(int homeX, int homeY, int team, int lives) {
		this.homeX = homeX;
		this.homeY = homeY;
		this.team = team;
		this.lives = lives;
		if (getSide() == 1) {
			this.heading = 0;
			this.posY = (homeY - 2250) / 2;
		} else {
			this.heading = 4;
			this.posY = -(homeY - 2250) / 2;
		}
		this.posX = 0;
		this.posY = 0;
		this.stallA = 0;
		this.stallB = 0;
		this.speed = 0;
		this.heading = 2;
		this.turnDelta = 0;
		this.fireQueued = false;
		this.cooldown = 0;
		this.hasTarget = 0;
		this.tackleQueued = false;
		this.passQueued = false;
		this.penalized = false;
		this.stunTimer = 0;
		this.animFrame = 0;
		this.onIce = true;
		this.hitTimer = 0;
		this.turnDir = 0;
		this.charging = false;
		this.speedMultiplier = 1;
	}

	/**
	 * Sides flip each period, and the two teams always get opposite values: team 0 is side 1 in
	 * odd periods, and any other team is side 1 in even periods. Side 1 faces heading 0 (+Y) on
	 * arrival and shoots from posY ≥ 1500; side 0 mirrors this.
	 */
	public int getSide() {
		if (team == 0) {
			if (arena.period % 2 == 1) {
				return 1;
			}
			return 0;
		} else {
			if (arena.period % 2 == 0) {
				return 1;
			}
			return 0;
		}
	}

	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	/**
	 * Clamps before storing; for example, setTarget(2000, -3500) stores (1500, -3000). The next
	 * update with hasTarget 1 steers toward it.
	 */
	public void setTarget(int tx, int ty) {
		if (tx > 1500) {
			tx = 1500;
		}
		if (tx < -1500) {
			tx = -1500;
		}
		if (ty > 3000) {
			ty = 3000;
		}
		if (ty < -3000) {
			ty = -3000;
		}
		this.targetX = tx;
		this.targetY = ty;
		this.hasTarget = 1;
	}

	/**
	 * Same clamp as setTarget, with the clamped point also copied to displayX/displayY.
	 */
	public void setDisplayTarget(int tx, int ty) {
		if (tx > 1500) {
			tx = 1500;
		}
		if (tx < -1500) {
			tx = -1500;
		}
		if (ty > 3000) {
			ty = 3000;
		}
		if (ty < -3000) {
			ty = -3000;
		}
		this.targetX = tx;
		this.targetY = ty;
		this.displayX = tx;
		this.displayY = ty;
		this.hasTarget = 1;
	}

	/**
	 * Stores a clamped target and requests one turn toward it, but leaves hasTarget unchanged. A Y
	 * gap over 90 gives heading 0 or 4, which becomes a diagonal when the X gap is also over 90;
	 * otherwise the heading is 2 or 6. Example: from (0,0) toward (500,-400) the target is 400
	 * below and 500 to the right, so the heading is 3.
	 */
	public void setTargetAndTurn(int tx, int ty) {
		if (tx > 1500) {
			tx = 1500;
		}
		if (tx < -1500) {
			tx = -1500;
		}
		if (ty > 3000) {
			ty = 3000;
		}
		if (ty < -3000) {
			ty = -3000;
		}
		this.targetX = tx;
		this.targetY = ty;
		if (Math.abs(posY - ty) > 90) {
			if (posY < ty) {
				if (Math.abs(posX - tx) > 90) {
					if (posX < tx) {
						turnTo(1);
					} else {
						turnTo(7);
					}
				} else {
					turnTo(0);
				}
			} else if (Math.abs(posX - tx) > 90) {
				if (posX < tx) {
					turnTo(3);
				} else {
					turnTo(5);
				}
			} else {
				turnTo(4);
			}
		} else {
			if (posX < tx) {
				turnTo(2);
			} else {
				turnTo(6);
			}
		}
	}

	/**
	 * Y is negated for side 0, and unlike setTarget the value is not clamped.
	 */
	public void returnHome() {
		targetX = homeX;
		if (getSide() == 1) {
			targetY = homeY;
		} else {
			targetY = -homeY;
		}
		this.displayX = targetX;
		this.displayY = targetY;
		this.hasTarget = 1;
	}

	/**
	 * Requesting the current heading accelerates the skater by one, up to 4. From standstill a new
	 * heading only gives speed 1. Otherwise turnDelta is the shorter gap; from 7 to 1, for
	 * example, the raw gap of 6 becomes 4-(6-4)=2. If speed is not above turnDelta, the heading
	 * snaps at once, speed drops to 0 and the stun lasts 4 ticks. Otherwise speed loses
	 * turnDelta/2, an integer so a one-step turn is free, and turnDir does the rotation.
	 */
	public void turnTo(int dir) {
		if (this.heading == dir) {
			speed++;
			if (speed > 4) {
				speed = 4;
			}
			turnDir = 0;
		} else {
			if (speed == 0) {
				speed++;
			} else {
				turnDelta = Math.abs(dir - this.heading);
				if (turnDelta > 4) {
					turnDelta = 4 - (turnDelta - 4);
				}
				// Too slow to turn smoothly: snap to the new heading and stall.
				if (speed == turnDelta || speed < turnDelta) {
					stunTimer = 4;
					speed = 0;
					turnDir = 0;
					this.heading = dir;
					return;
				} else {
					speed -= turnDelta / 2;
					if (speed <= 0) {
						speed = 0;
						stunTimer = 4;
					}
				}
			}
			// Rotate one step at a time along the shorter way round.
			turnDir = 1;
			targetHeading = dir;
			// A gap of exactly four steps turns -1 when the target index is higher and +1 when it
			// is lower; from 0 to 4, for example, the path runs 0, 7, 6, 5, 4.
			if (targetHeading > this.heading) {
				if (targetHeading - this.heading < 4) {
					turnDir = 1;
				} else {
					turnDir = -1;
				}
			}
			if (targetHeading < this.heading) {
				if (this.heading - targetHeading < 4) {
					turnDir = -1;
				} else {
					turnDir = 1;
				}
			}
		}
	}

	/**
	 * Holds the skater for the next four updateBase calls; updateOpponent and updateGoalie never
	 * read freezeTicks.
	 */
	public void freeze() {
		freezeTicks = 4;
	}

	/**
	 * A moving skater uses two frames per direction, mirrorDirection[heading]*2 plus the
	 * animPattern offset; heading 0 maps to 4 and alternates frames 8 and 9. A hit skater shows
	 * the first frame of its pair while hitTimer is above 10, the first 10 of markHit's 20 ticks,
	 * and the second frame after that.
	 */
	public int getFrame() {
		if (isHit()) {
			if (hitTimer > 10) {
				return mirrorDirection[heading] * 2;
			}
			return mirrorDirection[heading] * 2 + 1;
		}
		if (isStunned()) {
			return mirrorDirection[heading];
		}
		if (isBusy()) {
			return mirrorDirection[heading];
		}
		if (speed == 0) {
			return mirrorDirection[heading];
		}
		return mirrorDirection[heading] * 2 + animPattern[animFrame];
	}

	/**
	 * True during the post-action cooldown or while the shot button is held.
	 */
	public boolean isBusy() {
		return cooldown > 0 || charging;
	}

	/**
	 * Scales X by 127/3000 and offsets it by 81; Java truncation toward zero keeps this symmetric,
	 * so posX -1500 gives 18 and 1500 gives 144.
	 */
	public int getScreenX() {
		return (posX * 127) / 3000 + 63 + 18;
	}

	/**
	 * Clamps Y to ±2950 and flips it: posY 2950 gives -(814200/6000)+148 = -135+148 = 13, posY
	 * -2950 gives 283, and 0 gives 148.
	 */
	public int getScreenY() {
		int py = posY;
		if (Math.abs(py) > 2950) {
			py = 2950 * py / Math.abs(py);
		}
		return -(py * 276) / 6000 + 138 + 10;
	}

	/**
	 * Queues a shot for updateBase's action step. A human holding longer than 750 ms since press
	 * first sets the puck's shotPower to 15; charging is cleared only afterwards because that test
	 * reads it.
	 */
	public void release() {
		fireQueued = true;
		if (!isComputer() && charging && System.currentTimeMillis() -
		    chargeStartMs > 500L + 250L) {
			arena.puck.shotPower = 15;
		}
		charging = false;
	}

	public void press() {
		charging = true;
		chargeStartMs = System.currentTimeMillis();
	}

	/**
	 * Stores percentage thresholds, rolled against 0..99 when updateBase resolves the tackle.
	 */
	public void queueTackle(int stealChance, int foulChance) {
		this.stealChance = stealChance;
		this.foulChance = foulChance;
		tackleQueued = true;
	}

	public void queuePass() {
		passQueued = true;
	}

	public boolean isComputer() {
		return !human;
	}

	public boolean isStunned() {
		return stunTimer > 0;
	}

	public void markHit() {
		hitTimer = 20;
	}

	public boolean isHit() {
		return hitTimer > 0;
	}

	public void endPenalty() {
		penalized = false;
		onIce = true;
	}

	/**
	 * A penalized or knocked-down skater can neither pick up the puck, retarget nor tackle.
	 */
	public boolean canAct() {
		return !penalized && hitTimer == 0;
	}

	/**
	 * True once the skater is more than 1100 into the +Y half for side 1, or into the -Y half for
	 * side 0.
	 */
	public boolean isOvershooting() {
		if ((getSide() == 1 && posY > 0) ||
		    (getSide() == 0 && posY < 0)) {
			if (Math.abs(posY) > 1100) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Order matters. Turning and acceleration run even while frozen; then come the timers and
	 * animation. With a target set, the skater only steers, advances and may claim the puck, then
	 * returns. So the cooldown does not count down, and queued shots, passes and tackles wait
	 * until the target is reached or cleared.
	 */
	public void updateBase() {
		if (turnDir != 0) {
			// Rotation moves one heading step every fourth frame, wrapping between 7 and 0, and a
			// stopped skater is given speed 1 so it moves while turning.
			if (arena.frameCounter % 4L == 0L) {
				if (speed == 0) {
					speed = 1;
				}
				heading += turnDir;
				if (heading > 7) {
					heading = 0;
				}
				if (heading < 0) {
					heading = 7;
				}
				if (targetHeading == heading) {
					turnDir = 0;
				}
			}
		}
		// Every fifth frame a speed of 1..3 rises by one; the controlled skater accelerates here
		// only while its target equals its home spot.
		if (arena.frameCounter % 5L == 0L && speed > 0 && speed < 4) {
			if (this != arena.controlled || (targetX == homeX && targetY == homeY)) {
				speed++;
			}
		}
		if (penalized && (arena.getElapsedTicks() - penaltyStart) > 120000) {
			endPenalty();
		}
		// A frozen skater returns here, so its stun, hit and animation timers pause as well.
		if (freezeTicks > 0) {
			freezeTicks--;
			return;
		}
		if (stunTimer > 0) {
			stunTimer--;
		}
		if (hitTimer > 0) {
			speed = 1;
			hitTimer--;
		}
		animFrame++;
		if (animFrame >= animPattern.length) {
			animFrame = 0;
		}
		if (hasTarget == 1) {
			// Arrival within 90 on both axes snaps onto the target and stops the skater. A
			// penalized skater then leaves the ice.
			if (Math.abs(posX - targetX) <= 90 && Math.abs(posY - targetY) <= 90) {
				// On arrival the skater faces +Y for side 1 or -Y for side 0.
				if (getSide() == 1) {
					heading = 0;
					turnDir = 0;
				} else {
					heading = 4;
					turnDir = 0;
				}
				speed = 0;
				posX = targetX;
				posY = targetY;
				hasTarget = 0;
				if (penalized) {
					onIce = false;
				}
			} else {
				if (speed == 0) {
					speed = 1;
				}
				// For example, a target 300 to the right and 50 above picks heading 2, because the
				// Y gap lies inside the 90 dead zone.
				if (Math.abs(posY - targetY) > 90) {
					if (posY < targetY) {
						if (Math.abs(posX - targetX) > 90) {
							if (posX < targetX) {
								turnTo(1);
							} else {
								turnTo(7);
							}
						} else {
							turnTo(0);
						}
					} else {
						if (Math.abs(posX - targetX) > 90) {
							if (posX < targetX) {
								turnTo(3);
							} else {
								turnTo(5);
							}
						} else {
							turnTo(4);
						}
					}
				} else {
					if (posX < targetX) {
						turnTo(2);
					} else {
						turnTo(6);
					}
				}
				advance(heading);
				// A target-seeking skater claims a loose puck only within 150 on both axes,
				// tighter than the 250 used while skating freely. A skater that is not the
				// controlled one is stopped and turned to heading 0 or 4 by side before it becomes
				// the controlled one.
				if (canAct() && arena.running && arena.puck.target == null && cooldown
				    <= 0) {
					if (arena.isNear(arena.puck.x, arena.puck.y, posX, posY, 150, 150)) {
						arena.puck.setTarget(this);
						if (arena.controlled != this) {
							if (getSide() == 1) {
								turnTo(0);
							} else {
								turnTo(4);
							}
							speed = 0;
						}
						arena.setControlled(this);
					}
				}
			}
			return;
		}
		// The cooldown only counts down in updates without a target.
		if (cooldown > 0) {
			cooldown--;
		}
		advance(heading);
		// Corner check: beyond |x| 1140 and |y| 2700, a diagonal heading into the corner undoes
		// this step and stops. Within the wider zone of |x| > 1020 and |y| > 2600, an axis heading
		// bends to the diagonal pointing away from the near board and loses one speed. Elsewhere X
		// is clamped to ±1380 and Y to ±2950.
		if (speed > 0) {
			// Bounce off the rink corners and clamp to the boards.
			if (Math.abs(posX) > 1140 && Math.abs(posY) > 2700 && ((heading == 1 &&
			    posX > 0 && posY > 0) || (heading == 3 && posX > 0 && posY < 0) ||
			    (heading == 5 && posX < 0 && posY < 0) || (heading == 7 && posX < 0 &&
			    posY > 0))) {
				posX -= directionOffsets[0][heading] * speed / 4;
				posY -= directionOffsets[1][heading] * speed / 4;
				speed = 0;
			}
			if (Math.abs(posX) > 1020 && Math.abs(posY) > 2600) {
				// For example, heading 0 at posX -1100 becomes heading 1, (60,60), which carries
				// the skater back toward X 0.
				if (heading == 0) {
					if (posX < 0) {
						heading = 1;
					} else {
						heading = 7;
					}
					if (speed > 0) {
						speed--;
					}
				} else if (heading == 2) {
					if (posY < 0) {
						heading = 1;
					} else {
						heading = 3;
					}
					if (speed > 0) {
						speed--;
					}
				} else if (heading == 4) {
					if (posX < 0) {
						heading = 3;
					} else {
						heading = 5;
					}
					if (speed > 0) {
						speed--;
					}
				} else if (heading == 6) {
					if (posY < 0) {
						heading = 7;
					} else {
						heading = 5;
					}
					if (speed > 0) {
						speed--;
					}
				}
			} else {
				// On the side boards a pure X heading stops and a diagonal keeps only its Y part;
				// for example, heading 3 (60,-60) becomes 4 (0,-90).
				if (Math.abs(posX) > 1380) {
					posX = 1380 * posX / Math.abs(posX);
					if (heading == 2 || heading == 6) {
						speed = 0;
					} else if (heading == 3 || heading == 5) {
						heading = 4;
						if (speed > 0) {
							speed--;
						}
					} else if (heading == 1 || heading == 7) {
						heading = 0;
						if (speed > 0) {
							speed--;
						}
					}
				}
				// On the end boards a pure Y heading stops and a diagonal becomes 2 or 6 according
				// to its X sign.
				if (Math.abs(posY) > 2950) {
					posY = 2950 * posY / Math.abs(posY);
					if (heading == 0 || heading == 4) {
						speed = 0;
					} else if (heading == 1 || heading == 3) {
						heading = 2;
						if (speed > 0) {
							speed--;
						}
					} else if (heading == 5 || heading == 7) {
						heading = 6;
						if (speed > 0) {
							speed--;
						}
					}
				}
			}
		}
		// nextInt can be negative, but only a remainder of 0 passes, so about one update in three
		// a skater other than the controlled one picks a new target once the puck has moved.
		if (canAct() && arena.random.nextInt() % 3 == 0 && arena.controlled != this
		    && arena.puck.moved) {
			int aimX = homeX;
			int aimY = homeY;
			if (getSide() == 1) {
				if (arena.puck.y > 0) {
					// This scales the puck's Y into the skater's zone. With homeY 750 the factor
					// is 3000/3000, so aimY equals puck.y. With homeY -750, a puck at 900 gives
					// 2400*1500/3000-1500 = -300. With the puck in the other half the aim is
					// (homeY-2250)/2, for example -750 for homeY 750.
					aimY = (arena.puck.y + 1500) * (homeY + 2250) / 3000 - 1500;
				} else {
					aimY = (homeY - 2250) / 2;
				}
			} else {
				if (arena.puck.y < 0) {
					aimY = -(-arena.puck.y + 1500) * (homeY + 2250) / 3000 + 1500;
				} else {
					aimY = -(homeY - 2250) / 2;
				}
			}
			// A loose puck within 2000 overrides the zone aim and is chased directly.
			if (arena.running && arena.puck.target == null && arena.isNear(posX, posY,
			    arena.puck.x, arena.puck.y, 2000, 2000) && arena.running) {
				aimX = arena.puck.x;
				aimY = arena.puck.y;
			}
			setTarget(aimX, aimY);
		}
		// A free-skating skater claims a loose puck within 250.
		if (canAct() && arena.running && arena.puck.target == null && cooldown <= 0) {
			if (arena.isNear(arena.puck.x, arena.puck.y, posX, posY, 250, 250)) {
				arena.puck.setTarget(this);
				if (arena.controlled != this) {
					if (getSide() == 1) {
						turnTo(0);
					} else {
						turnTo(4);
					}
					speed = 0;
				}
				arena.setControlled(this);
			}
		}
		// A shot and a pass each start a 10-tick cooldown, which also blocks picking the puck
		// straight back up.
		if (fireQueued) {
			fireQueued = false;
			cooldown = 10;
			arena.puck.shoot();
		}
		if (passQueued) {
			passQueued = false;
			cooldown = 10;
			arena.puck.pass();
		}
		// The tackle applies only to an away player who holds the puck, has lives and is within
		// 150. A roll under foulChance is a foul; a roll under stealChance steals the puck.
		if (tackleQueued) {
			tackleQueued = false;
			for (int idx = 0; idx < arena.awayPlayers.length; idx++) {
				if (arena.awayPlayers[idx] != arena.puck.target) {
					continue;
				}
				if (arena.puck.target.lives == 0) {
					continue;
				}
				if (!arena.isNear(arena.awayPlayers[idx].posX, arena.awayPlayers[idx].posY,
				    posX, posY, 150, 150)) {
					continue;
				}
				// The foul and steal rolls are separate draws; with foulChance 5 and stealChance
				// 30, for example, a steal happens about 0.95*0.30 ≈ 28% of the time. A foul
				// records stat 4 twice for index 0 and calls a foul on this skater.
				boolean hit = Math.abs(arena.random.nextInt() % 100) < foulChance;
				if (hit) {
					arena.puck.target.markHit();
					arena.recordStat(0, 4);
					arena.recordStat(0, 4);
					arena.callFoul(this);
				} else if (Math.abs(arena.random.nextInt() % 100) < stealChance) {
					arena.puck.target.markHit();
					// The loser gets a 10-tick cooldown so it cannot reclaim the puck at once, and
					// the stealer's speed is halved, for example from 3 to 1.
					arena.awayPlayers[idx].cooldown = 10;
					arena.puck.setTarget(this);
					arena.setControlled(this);
					speed /= 2;
					arena.midlet.playSound(5);
				} else {
					arena.midlet.playSound(5);
				}
			}
		}
	}

	/**
	 * X part of the next step at the current heading, speed and multiplier; heading 1 at speed 2
	 * gives 30.
	 */
	public int getStepX() {
		return directionOffsets[0][heading] * speed * speedMultiplier / 4;
	}

	/**
	 * Moves along dir, which may differ from heading; heading itself is never changed here.
	 */
	public void advance(int dir) {
		int nextX = posX + directionOffsets[0][dir] * speed * speedMultiplier / 4;
		int nextY = posY + directionOffsets[1][dir] * speed * speedMultiplier / 4;
		speedMultiplier = 1;
		// Keep out of the goal area: push the player sideways or back instead.
		if (Math.abs(nextY) > 2550 && Math.abs(nextY) < 2775 && Math.abs(nextX) < 360) {
			// Diagonals collapse onto their Y axis first. A step along X is replaced by a 200 step
			// in Y toward Y 0, and a step along Y by a 200 sideways step away from X 0. For
			// example, from (100, 2500) at heading 0 and speed 4 the step would reach (100, 2590),
			// so the skater moves to (300, 2500) instead.
			if (dir == 1 || dir == 7) {
				dir = 0;
			}
			if (dir == 3 || dir == 5) {
				dir = 4;
			}
			if (dir == 2 || dir == 6) {
				if (nextY < 0) {
					nextY = posY + 200;
				} else {
					nextY = posY - 200;
				}
				nextX = posX;
			} else {
				if (nextX < 0) {
					nextX = posX - 200;
				} else {
					nextX = posX + 200;
				}
				nextY = posY;
			}
		}
		posX = nextX;
		posY = nextY;
	}

	public int getGoalieImageIndex() {
		if (arena.puck.target == this) {
			return 0;
		}
		if (cooldown > 0) {
			return 0;
		}
		if (arena.puck.target == null && arena.isNear(arena.puck.x, arena.puck.y,
		    posX, posY, 390, 390)) {
			return 0;
		}
		return 0;
	}

	/**
	 * Frame 0..5 from the puck's X against a ±360 band and the goalie's end. At posY ≥ 0 a puck to
	 * the right, in the middle or to the left gives 1, 0 or 5; at posY < 0 it gives 2, 3 or 4.
	 */
	public int getGoalieFrame() {
		int dir = 0;
		if (arena.puck.x > 360) {
			if (posY < 0) {
				dir = 2;
			} else {
				dir = 1;
			}
		} else if (arena.puck.x < -360) {
			if (posY < 0) {
				dir = 4;
			} else {
				dir = 5;
			}
		} else {
			if (posY < 0) {
				dir = 3;
			} else {
				dir = 0;
			}
		}
		return dir;
	}

	/**
	 * Holder logic. A holder keeping the puck more than 2500 ms after pickup has a foul called.
	 * restartSpot 1..4 comes from the holder's quadrant.
	 */
	public void updateGoalie() {
		// Counts down every update, so a fresh pickup is held for 6..8 ticks before anything below
		// acts.
		if (pauseTimer > 0) {
			pauseTimer--;
		}
		if (pauseTimer <= 0 && arena.puck.target == this) {
			// Quadrants map posY > 0 to 2 on the right and 1 on the left, and otherwise to 4 and
			// 3, with X 0 counted as right. This call does not return, so the pass check below
			// still runs in the same update.
			if ((System.currentTimeMillis() - pickupMs) > 2500L) {
				if (posY > 0) {
					if (posX >= 0) {
						arena.restartSpot = 2;
					} else {
						arena.restartSpot = 1;
					}
				} else {
					if (posX >= 0) {
						arena.restartSpot = 4;
					} else {
						arena.restartSpot = 3;
					}
				}
				arena.callGoalieHolding();
			}
			// Pass only when no opponent stands in front of the holder.
			boolean clear = true;
			// Opponents are homePlayers for a computer goalie and awayPlayers for a human one. One
			// blocks the pass if it is within 120 in X and 0..120 closer to Y 0 than the goalie.
			Robot[] targets = arena.homePlayers;
			if (!isComputer()) {
				targets = arena.awayPlayers;
			}
			for (int idx = 0; idx < targets.length; idx++) {
				if (Math.abs(posX - targets[idx].posX) < 120 && (Math.abs(posY) -
				    Math.abs(targets[idx].posY)) < 120 && Math.abs(posY) > Math.abs(targets[idx]
				    .posY)) {
					clear = false;
				}
			}
			if (clear) {
				// The pass goes to the nearest teammate by squared distance, with ties keeping the
				// earlier index. The cooldown of 10 then keeps the goalie from tracking or
				// reclaiming the puck at once.
				cooldown = 10;
				Robot[] pool = arena.awayPlayers;
				if (!isComputer()) {
					pool = arena.homePlayers;
				}
				Robot nearest = null;
				int bestSq = 0;
				for (int idx = 0; idx < pool.length; idx++) {
					int distSq = (posX - pool[idx].posX) * (posX - pool[idx].posX) +
					  (posY - pool[idx].posY) * (posY - pool[idx].posY);
					if (nearest == null || distSq < bestSq) {
						nearest = pool[idx];
						bestSq = distSq;
					}
				}
				arena.puck.passTo(nearest);
				return;
			}
		}
		// While cooling down, the goalie neither tracks nor picks up the puck.
		if (cooldown > 0) {
			cooldown--;
			return;
		}
		// Follows the puck sideways at one seventh of its X, so a puck at 1400 puts the goalie at
		// 200; posY is not changed here.
		posX = arena.puck.x / 7;
		if (!arena.puck.onTarget && arena.running && arena.puck.target == null &&
		    cooldown <= 0) {
			// Claims a loose puck within 290 unless puck.onTarget is set. pauseTimer becomes
			// |nextInt%6/2|+6, which is 6, 7 or 8, and the holding clock starts.
			if (arena.isNear(arena.puck.x, arena.puck.y, posX, posY, 290, 290)) {
				arena.puck.setTarget(this);
				pauseTimer = Math.abs(arena.random.nextInt() % 6 / 2) + 6;
				pickupMs = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Unlike updateBase, this update ignores freeze and accelerates without the controlled-skater
	 * check. A carrier may pass forward first, and a running cooldown ends the whole update.
	 * Without a target it handles a queued pass, skates under the same board rules, retargets by
	 * role, claims a loose puck, tries a tackle every sixth frame and, as carrier, shoots or
	 * skates toward the shooting zone.
	 */
	public void updateOpponent() {
		if (turnDir != 0) {
			if (arena.frameCounter % 4L == 0L) {
				if (speed == 0) {
					speed = 1;
				}
				heading += turnDir;
				if (heading > 7) {
					heading = 0;
				}
				if (heading < 0) {
					heading = 7;
				}
				if (targetHeading == heading) {
					turnDir = 0;
				}
			}
		}
		if (arena.frameCounter % 5L == 0L && speed > 0 && speed < 4) {
			speed++;
		}
		if (penalized && (arena.getElapsedTicks() - penaltyStart) > 120000) {
			endPenalty();
		}
		if (stunTimer > 0) {
			stunTimer--;
		}
		if (hitTimer > 0) {
			speed = 1;
			hitTimer--;
		}
		animFrame++;
		if (animFrame >= animPattern.length) {
			animFrame = 0;
		}
		// A carrier that can act, at posY > 0 for side 1 or posY < 0 for side 0, passes to the
		// first able teammate in array order that is farther from Y 0 on the same end, not the
		// nearest one.
		if (canAct() && arena.running && arena.puck.target == this) {
			if ((getSide() == 0 && posY < 0) || (getSide() == 1 && posY > 0)) {
				Robot[] candidates = arena.awayPlayers;
				for (int idx = 0; idx < candidates.length; idx++) {
					if (candidates[idx] == this || !candidates[idx].canAct()) {
						continue;
					}
					if ((posY > 0 && candidates[idx].posY > posY) || (posY < 0 &&
					    candidates[idx].posY < posY)) {
						cooldown = 10;
						arena.puck.passTo(candidates[idx]);
						return;
					}
				}
			}
		}
		if (hasTarget == 1) {
			if (Math.abs(posX - targetX) <= 90 && Math.abs(posY - targetY) <= 90) {
				if (getSide() == 1) {
					heading = 0;
					turnDir = 0;
				} else {
					heading = 4;
					turnDir = 0;
				}
				speed = 0;
				posX = targetX;
				posY = targetY;
				hasTarget = 0;
				if (penalized) {
					onIce = false;
				}
			} else {
				if (speed == 0) {
					speed = 1;
				}
				if (Math.abs(posY - targetY) > 90) {
					if (posY < targetY) {
						if (Math.abs(posX - targetX) > 90) {
							if (posX < targetX) {
								turnTo(1);
							} else {
								turnTo(7);
							}
						} else {
							turnTo(0);
						}
					} else {
						if (Math.abs(posX - targetX) > 90) {
							if (posX < targetX) {
								turnTo(3);
							} else {
								turnTo(5);
							}
						} else {
							turnTo(4);
						}
					}
				} else {
					if (posX < targetX) {
						turnTo(2);
					} else {
						turnTo(6);
					}
				}
				advance(heading);
				if (canAct() && arena.running && arena.puck.target == null && cooldown
				    <= 0) {
					if (arena.isNear(arena.puck.x, arena.puck.y, posX, posY, 150, 150)) {
						// Facing away from the puck leaves only a small chance to pick it up.
						boolean primary = arena.puck.ready;
						if (primary && ((arena.puck.y < posY &&
						    (heading == 1 || heading == 0 || heading == 7)) || (arena.puck.y >
						    posY && (heading == 3 || heading == 4 || heading == 5)))) {
							primary = Math.abs(arena.random.nextInt() % 100) < 10;
						}
						if (primary) {
							arena.puck.setTarget(this);
							if (getSide() == 1) {
								turnTo(0);
							} else {
								turnTo(4);
							}
							if (speed == 0) {
								speed = 1;
							}
							// The pickup ends the target chase, so the next update plays the
							// carrier freely.
							hasTarget = 0;
						}
					}
				}
			}
			return;
		}
		// The cooldown ends the whole update, so for ten ticks after a shot or pass this skater
		// does not advance.
		if (cooldown > 0) {
			cooldown--;
			return;
		}
		// A queued pass goes to the nearest teammate that can act, measured by squared distance.
		if (passQueued) {
			passQueued = false;
			cooldown = 10;
			Robot[] candidates = arena.awayPlayers;
			Robot best = null;
			int bestDistSq = 0;
			for (int idx = 0; idx < candidates.length; idx++) {
				if (candidates[idx] != this && candidates[idx].canAct()) {
					int distSq = (posX - candidates[idx].posX) * (posX - candidates[idx].posX)
					  + (posY - candidates[idx].posY) * (posY - candidates[idx].posY);
					if (best == null || distSq < bestDistSq) {
						bestDistSq = distSq;
						best = candidates[idx];
					}
				}
			}
			arena.puck.passTo(best);
			return;
		}
		advance(heading);
		if (speed > 0) {
			if (Math.abs(posX) > 1140 && Math.abs(posY) > 2700 && ((heading == 1 &&
			    posX > 0 && posY > 0) || (heading == 3 && posX > 0 && posY < 0) ||
			    (heading == 5 && posX < 0 && posY < 0) || (heading == 7 && posX < 0 &&
			    posY > 0))) {
				posX -= directionOffsets[0][heading] * speed / 4;
				posY -= directionOffsets[1][heading] * speed / 4;
				speed = 0;
			}
			if (Math.abs(posX) > 1020 && Math.abs(posY) > 2600) {
				if (heading == 0) {
					if (posX < 0) {
						heading = 1;
					} else {
						heading = 7;
					}
					if (speed > 0) {
						speed--;
					}
				} else if (heading == 2) {
					if (posY < 0) {
						heading = 1;
					} else {
						heading = 3;
					}
					if (speed > 0) {
						speed--;
					}
				} else if (heading == 4) {
					if (posX < 0) {
						heading = 3;
					} else {
						heading = 5;
					}
					if (speed > 0) {
						speed--;
					}
				} else if (heading == 6) {
					if (posY < 0) {
						heading = 7;
					} else {
						heading = 5;
					}
					if (speed > 0) {
						speed--;
					}
				}
			} else {
				if (Math.abs(posX) > 1380) {
					posX = 1380 * posX / Math.abs(posX);
					if (heading == 2 || heading == 6) {
						speed = 0;
					} else if (heading == 3 || heading == 5) {
						heading = 4;
						if (speed > 0) {
							speed--;
						}
					} else if (heading == 1 || heading == 7) {
						heading = 0;
						if (speed > 0) {
							speed--;
						}
					}
				}
				if (Math.abs(posY) > 2950) {
					posY = 2950 * posY / Math.abs(posY);
					if (heading == 0 || heading == 4) {
						speed = 0;
					} else if (heading == 1 || heading == 3) {
						heading = 2;
						if (speed > 0) {
							speed--;
						}
					} else if (heading == 5 || heading == 7) {
						heading = 6;
						if (speed > 0) {
							speed--;
						}
					}
				}
			}
		}
		// Retargets about one update in three, only when the puck is not its own and has moved;
		// the zone aim is computed as in updateBase.
		if (canAct() && arena.running && arena.random.nextInt() % 3 == 0 && arena
		    .puck.target != this && arena.puck.moved) {
			int aimX = homeX;
			int aimY = homeY;
			if (getSide() == 1) {
				if (arena.puck.y > 0) {
					aimY = (arena.puck.y + 1500) * (homeY + 2250) / 3000 - 1500;
				} else {
					aimY = (homeY - 2250) / 2;
				}
			} else {
				if (arena.puck.y < 0) {
					aimY = -(-arena.puck.y + 1500) * (homeY + 2250) / 3000 + 1500;
				} else {
					aimY = -(homeY - 2250) / 2;
				}
			}
			// A loose puck within 1400 is chased directly.
			if (arena.puck.target == null && arena.isNear(posX, posY, arena.puck.x,
			    arena.puck.y, 1400, 1400) && arena.running) {
				aimX = arena.puck.x;
				aimY = arena.puck.y;
			}
			// Entries 3 and 4 of awayPlayers chase an opposing carrier that has lives left within
			// 13400, so the array needs at least five entries. Entries 0..2 chase only within
			// 1400, after a further one-in-three roll, and not when the puck sits exactly at (0,
			// 0).
			if ((arena.awayPlayers[3] == this || arena.awayPlayers[4] == this) &&
			    arena.puck.target != null && arena.puck.target.team != team && arena.puck
			    .target.lives != 0 && arena.isNear(posX, posY, arena.puck.x, arena.puck.y,
			    13400, 13400) && arena.running) {
				aimX = arena.puck.x;
				aimY = arena.puck.y;
			}
			if (arena.awayPlayers[0] == this || arena.awayPlayers[1] == this || arena
			    .awayPlayers[2] == this) {
				if (stallA == 0 && stallB == 0 && Math.abs(arena.random.nextInt() % 3) == 0)
				{
					if (arena.puck.target != null && arena.puck.target.team != team && arena
					    .puck.target.lives != 0 && arena.isNear(posX, posY, arena.puck.x, arena.puck.y,
					    1400, 1400)) {
						if (arena.puck.x != 0 || arena.puck.y != 0) {
							aimX = arena.puck.x;
							aimY = arena.puck.y;
						}
					}
				}
			}
			setTarget(aimX, aimY);
		}
		// Claims a loose puck within 150, with no facing check, and keeps moving at speed 1 or
		// more.
		if (canAct() && arena.running && arena.puck.target == null && cooldown <= 0)
		{
			if (arena.isNear(arena.puck.x, arena.puck.y, posX, posY, 150, 150)) {
				arena.puck.setTarget(this);
				if (getSide() == 1) {
					turnTo(0);
				} else {
					turnTo(4);
				}
				if (speed == 0) {
					speed = 1;
				}
			}
		}
		// Tackle attempt against an opposing puck carrier.
		if (canAct() && arena.running && arena.puck.target != null && arena.puck.target
		    .lives != 0 && arena.puck.target.team != team && cooldown <= 0) {
			// Attempts happen only every sixth frame, and only within 150 of the puck.
			if (arena.frameCounter % 6L == 0L && arena.isNear(arena.puck.x, arena.puck.y,
			    posX, posY, 150, 150)) {
				// The steal threshold comes from tackleStealChances. One time in four, the threshold
				// and the foul chance both come from the body check tables instead.
				int threshold = arena.tackleStealChances[arena.getDifficulty()];
				// By default the foul roll passes for 0 or 1, a 2% chance. A foul knocks the
				// carrier down, records stat 4 twice for index 1 and calls a foul on this skater.
				int firstChance = 2;
				if (Math.abs(arena.random.nextInt()) % 4 == 0) {
					threshold = arena.checkStealChances[arena.getDifficulty()];
					firstChance = arena.checkFoulChances[arena.getDifficulty()];
				}
				boolean hit = Math.abs(arena.random.nextInt() % 100) < firstChance;
				if (hit) {
					arena.puck.target.markHit();
					arena.recordStat(1, 4);
					arena.recordStat(1, 4);
					arena.callFoul(this);
				} else {
					if (Math.abs(arena.random.nextInt() % 100) < threshold) {
						arena.puck.target.markHit();
						// On a steal the carrier is knocked down and gets the 10-tick cooldown,
						// and this skater's speed is halved; unlike updateBase, the controlled
						// skater is not changed.
						arena.puck.target.cooldown = 10;
						arena.puck.setTarget(this);
						speed /= 2;
						arena.midlet.playSound(5);
					} else {
						arena.midlet.playSound(5);
					}
				}
			}
		}
		// Carrier decisions are made every third frame.
		if (arena.puck.target == this && arena.frameCounter % 3L == 0L) {
			// Inside the zone (posY ≥ 1500 for side 1, ≤ -1500 for side 0) the carrier turns
			// toward the far end. Then |nextInt%3| gives 0 for a straight shot or 1 or 2 for a
			// diagonal back toward X 0; side 1 at posX 400, for example, turns to heading 7.
			// Outside the zone it skates straight toward Y ±1800 at its current X.
			if ((getSide() == 1 && posY >= 1500) || (getSide() == 0 && posY <= -1500))
			{
				if (getSide() == 1) {
					turnTo(0);
				} else {
					turnTo(4);
				}
				if (speed == 0) {
					speed = 1;
				}
				if (getSide() == 1) {
					switch (Math.abs(arena.random.nextInt() % 3)) {
						case 1: default:
							if (posX > 0) {
								turnTo(7);
							} else {
								turnTo(1);
							}
							break;
						case 0:
							turnTo(0);
							break;
					}
				} else {
					switch (Math.abs(arena.random.nextInt() % 3)) {
						case 1: default:
							if (posX > 0) {
								turnTo(5);
							} else {
								turnTo(3);
							}
							break;
						case 0:
							turnTo(4);
							break;
					}
				}
				cooldown = 10;
				arena.puck.shoot();
			} else {
				if (getSide() == 1) {
					setTarget(posX, 1800);
				} else {
					setTarget(posX, -1800);
				}
			}
		}
	}
}
