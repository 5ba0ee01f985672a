package net.valteza.horseapp.activities
